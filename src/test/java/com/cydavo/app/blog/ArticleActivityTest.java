/*
 * Drives ArticleActivity in Robolectric against the canned replies of the social data. Each test
 * opens article 11 through openArticle11, which also moves the main looper on so the delayed
 * request goes out. The first test follows a written review into ArticleReviewActivity and back,
 * handing the writer's result to the article's shadow by hand. The second points the bases at a
 * dead port and then restores them, checking the praise flag resets. The third feeds an outside
 * URL to the article's WebViewClient and inspects the page it starts.
 */
package com.cydavo.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.entry.Review;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * An article opened from the blog list shows its reviews and their count; a review written from
 * its review bar is posted and heads the list; a link to another site opens without the session
 * cookie.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * Serves the files under apidata/social for each test and records the requests, which
     * lastRequest reads back by path.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void showsTheReviewsAndAddsAWrittenOne() {
        final ArticleActivity article = openArticle11();
        // Waiting on the list size rather than on a view makes the text and count checks below run
        // only after the two canned reviews are in place.
        ApiServerRule.waitFor(() -> article.reviews.size() == 2);

        assertEquals("说得好", ((Review) article.reviews.get(0)).reviewContent);
        // The total line and the bar's badge are separate views, so both are checked against the
        // same count of 2.
        assertEquals("共2条", ((TextView) article.findViewById(R.id.total_reviews_tv)).getText().toString());
        assertEquals("2", ((TextView) article.findViewById(R.id.reviews_num_tv)).getText().toString());

        article.findViewById(R.id.do_review_btn).performClick();
        ShadowActivity shadow = shadowOf(article);
        // The review bar starts the writer for a result; its intent carries the article id, 11,
        // which becomes the path blog/article/11/review.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(11L, started.intent.getLongExtra("articleId", 0));
        final ArticleReviewActivity write = Robolectric
                .buildActivity(ArticleReviewActivity.class, started.intent).setup().get();
        ((EditText) write.findViewById(R.id.et_review_content)).setText("学习了");
        write.findViewById(R.id.title_bar_right_tv).performClick();
        // Waiting until the writer is finishing gives its post time to reach the server before the
        // recorded content is read.
        ApiServerRule.waitFor(write::isFinishing);
        assertEquals("学习了", api.lastRequest("blog/article/11/review").param("content"));

        ShadowActivity writeShadow = shadowOf(write);
        // Robolectric does not route the result back by itself, so the writer's code and intent go
        // to the article's shadow by hand; the new review then heads the list, and the count goes
        // from 2 to 3.
        shadow.receiveResult(started.intent, writeShadow.getResultCode(), writeShadow.getResultIntent());
        assertEquals(3, article.reviews.size());
        assertEquals("学习了", ((Review) article.reviews.get(0)).reviewContent);
        assertEquals("共3条", ((TextView) article.findViewById(R.id.total_reviews_tv)).getText().toString());
    }

    @Test
    public void thePraiseButtonWorksAgainAfterAPraiseFailedForTheNetwork() throws Exception {
        final ArticleActivity article = openArticle11();
        ApiServerRule.waitFor(() -> article.reviews.size() == 2);

        // No network: nothing listens on port 1.
        String offline = "http://127.0.0.1:1/";
        // All seven bases point at the closed port, so the praise request fails with a connection
        // error rather than with a server reply.
        ApiServerRule.setBases(offline, offline, offline, offline, offline, offline, offline);
        article.findViewById(R.id.praise_btn).performClick();
        // isPraising is private, so it is read by reflection; seeing it false again after the
        // failure is what allows the second click to send.
        final Field praising = ArticleActivity.class.getDeclaredField("isPraising");
        praising.setAccessible(true);
        ApiServerRule.waitFor(() -> {
            try {
                return !praising.getBoolean(article);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        String base = api.server().url("api/");
        String middleware = api.server().url("middleware/");
        // Restores the rule's server in the same seven positions: four API bases, two middleware
        // bases and the game base.
        ApiServerRule.setBases(base, base, base, base, middleware, middleware, api.server().url("game/"));
        article.findViewById(R.id.praise_btn).performClick();
        // A request to blog/article/11/agree arriving after the failure shows that the button
        // still works.
        ApiServerRule.waitFor(() -> api.lastRequest("blog/article/11/agree") != null);
    }

    @Test
    public void aLinkToAnotherSiteOpensWithoutTheSessionCookie() {
        ArticleActivity article = openArticle11();
        article.likeShown = true;
        // Calls the client the article installed on its WebView, as a tap on a link would; a local
        // address other than the article's own URL is used.
        shadowOf(article.articleWebView).getWebViewClient()
                .shouldOverrideUrlLoading(article.articleWebView, "http://127.0.0.1/elsewhere.html");
        WebViewActivity web = Robolectric
                .buildActivity(WebViewActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        // ScreenTests.find walks the decor view for a WebView, since the test uses no id to find
        // it.
        WebView page = ScreenTests.find(web.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/elsewhere.html", shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        // A null header map means the page loaded with no extra headers at all, which also meets
        // the rule that no Cookie is sent.
        assertTrue(headers == null || !headers.containsKey("Cookie"));
    }

    /**
     * Builds the intent the blog list sends: a NewsItem2 under article_item, with id 11 and a
     * local URL.
     */
    private static ArticleActivity openArticle11() {
        NewsItem2 item = new NewsItem2();
        item.id = 11;
        item.url = "http://127.0.0.1/blog/11";
        Intent intent = new Intent().putExtra("article_item", item);
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        // The article asks for its reviews half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return article;
    }
}
