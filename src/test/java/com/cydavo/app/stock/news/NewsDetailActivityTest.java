/*
 * Follows a news review round trip. A news row on the detail screen opens NewsDetailActivity,
 * whose review button starts NewsReviewActivity for a result. The test types and sends the review,
 * then checks the recorded news_id and content. Because the two activities are driven separately,
 * it then hands the review screen's result intent back to the news screen by hand. The review
 * count changes from 1 to 2 only after that result is delivered.
 */
package com.cydavo.app.stock.news;

import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.stock.DetailScreen;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.stubs.api.ApiServer;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A news row of the detail screen opens the news with its reviews; its review button opens the
 * review screen, which posts the review, and the news shows it on top with the count raised.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Test
    public void aNewsShowsItsReviewsAndTakesANewOne() {
        ScreenTests.logIn();
        StockDetailActivity detail = DetailScreen.open();
        ((android.view.View) DetailScreen.waitForNews(detail, "浦发银行发布年报").getParent()).performClick();
        NewsDetailActivity news = open(NewsDetailActivity.class, started(detail, NewsDetailActivity.class));
        waitForText(news, "业绩稳定");
        waitForText(news, "浦发银行发布年报");
        assertEquals("1", text(news, R.id.reviews_num_tv));
        assertEquals("共1条", text(news, R.id.total_reviews_tv));

        news.findViewById(R.id.do_review_btn).performClick();
        // The for-result lookup keeps the original request intent, which receiveResult needs below
        // to route the answer back.
        ShadowActivity.IntentForResult review = shadowOf(news).getNextStartedActivityForResult();
        assertEquals(NewsReviewActivity.class.getName(), review.intent.getComponent().getClassName());
        NewsReviewActivity writing = open(NewsReviewActivity.class, review.intent);
        ((EditText) writing.findViewById(R.id.et_review_content)).setText("分红不错");
        writing.findViewById(R.id.title_bar_right_tv).performClick();
        // Finishing marks that the post has come back, so the toast and the recorded request are
        // only checked after it.
        ApiServerRule.waitFor(writing::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        ApiServer.Request sent = api.lastRequest("stock/news/review");
        assertEquals("n1", sent.param("news_id"));
        assertEquals("分红不错", sent.param("content"));

        // The result is the intent the review screen set before finishing; without this step the
        // news screen never learns of the new review.
        shadowOf(news).receiveResult(review.intent, Activity.RESULT_OK, shadowOf(writing).getResultIntent());
        waitForText(news, "分红不错");
        assertEquals("2", text(news, R.id.reviews_num_tv));
        assertEquals("共2条", text(news, R.id.total_reviews_tv));
    }
}
