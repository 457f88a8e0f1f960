/*
 * Each test signs user 1001 in and runs against canned API replies from apidata/jobsscreens. The
 * rule's lastRequest lets a test read back the parameters a screen sent. Screens are not started
 * by the program here: each one is built with ScreenTests.open from the Intent the previous screen
 * passed to startActivityForResult. That way the test checks the extras handed over at every hop.
 * ApiServerRule.waitFor idles until async loads reach fields such as shownUsers, articles, reviews
 * and subscribed.
 */
package com.cydavo.app.blog;

import static android.os.Looper.getMainLooper;
import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The blog authors' list (nothing in the program opens it: opened by its Intent) filters by name and
 * opens an author's articles, where the author can be subscribed; and a reply to an article's
 * review, written on the review screen, goes out addressed to that reviewer.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogScreensTest {

    /**
     * A rule field is created again for every test, so recorded requests do not carry over between
     * tests.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    @Before
    public void logIn() {
        // Sets the signed-in user to 1001, which is why the author list request carries uid 1001.
        ScreenTests.logIn();
    }

    @Test
    public void theAuthorsFilterAndOpenAnAuthorsArticlesToSubscribe() {
        BlogUserListActivity authors = open(BlogUserListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlogUserListActivity.class));
        // The canned author list holds three authors.
        ApiServerRule.waitFor(() -> authors.shownUsers.size() == 3);
        assertEquals("1001", api.lastRequest("blog/user/list").param("uid"));

        // Names that start with the keyword come first.
        ((EditText) authors.findViewById(R.id.search_edit_text)).setText("老王");
        // The filter runs as soon as the text changes, so the count is read without waiting: two
        // of the three names contain the keyword.
        assertEquals(2, authors.shownUsers.size());
        assertEquals("老王说市", ((BlogUser) authors.shownUsers.get(0)).name);
        assertEquals("看盘老王", ((BlogUser) authors.shownUsers.get(1)).name);

        ListView list = authors.listView;
        // List positions include header views, so the first author sits at the header count.
        int first = list.getHeaderViewsCount();
        // The clicked view is a fresh row from the adapter at that position; the id passed is 0.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        ShadowActivity.IntentForResult opened = shadowOf(authors).getNextStartedActivityForResult();
        // The first filtered author carries id 5 in the canned data, and the articles screen is
        // opened with that id.
        assertEquals(5L, opened.intent.getLongExtra("blogUserId", 0));

        UserArticlesActivity articles = open(UserArticlesActivity.class, opened.intent);
        // Both header texts must show before the count and the article list are read.
        waitForText(articles, "十年老股民");
        waitForText(articles, "老王说市");
        assertEquals("共12条", text(articles, R.id.user_blog_num));
        assertEquals(1, articles.articles.size());
        assertEquals("大盘周评：震荡中寻找机会", ((NewsItem2) articles.articles.get(0)).title);

        assertEquals("订阅", text(articles, R.id.title_bar_right_tv));
        articles.findViewById(R.id.title_bar_right_tv).performClick();
        // subscribed turns true once the focus request has been answered; the title bar text
        // changes to the subscribed label after that.
        ApiServerRule.waitFor(() -> articles.subscribed);
        // The focus request carries the same id that the author list put into the Intent.
        assertEquals("5", api.lastRequest("blog/user/focus").param("blog_user_id"));
        assertEquals("已订阅", text(articles, R.id.title_bar_right_tv));
    }

    @Test
    public void aReplyToAReviewIsAddressedToItsWriter() {
        NewsItem2 item = new NewsItem2();
        item.id = 11;
        item.url = "http://127.0.0.1/blog/11";
        // The article id 11 shows up in the review request path below.
        ArticleActivity article = open(ArticleActivity.class, new Intent().putExtra("article_item", item));
        // Half a second of looper time before waiting for the two reviews to load.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ApiServerRule.waitFor(() -> article.reviews.size() == 2);
        // A tap on a review replies to it.
        ScreenTests.clickable(ScreenTests.withText(ScreenTests.root(article), "说得好")).performClick();
        // The reply screen is started for a result with the reviewer's name in the "at" extra.
        ShadowActivity.IntentForResult reply = shadowOf(article).getNextStartedActivityForResult();
        assertEquals("甲", reply.intent.getStringExtra("at"));

        ArticleReviewActivity write = open(ArticleReviewActivity.class, reply.intent);
        EditText input = (EditText) write.findViewById(R.id.et_review_content);
        // The hint names the reviewer being answered.
        assertEquals("回复 甲:", input.getHint().toString());
        // A blank review is refused.
        write.findViewById(R.id.title_bar_right_tv).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // A null last request means no review request went out for the blank text.
        assertNull(api.lastRequest("blog/article/11/review"));

        input.setText("同感");
        write.findViewById(R.id.title_bar_right_tv).performClick();
        // The screen finishes once the review has been sent.
        ApiServerRule.waitFor(write::isFinishing);
        // The sent content is the typed text prefixed with a reply marker that names the reviewer.
        assertEquals("回复@甲:同感", api.lastRequest("blog/article/11/review").param("content"));
    }
}
