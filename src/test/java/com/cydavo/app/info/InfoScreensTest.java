/*
 * Exercises the 资讯 tab and the screens reached from it against canned jobsscreens answers. The
 * tests cover the recommended list's request and the article it opens. They cover the
 * subscribed-authors page, leading to an author's page where 已订阅 unsubscribes. They cover the
 * article search with its history, and the author search with its recommendations and subscribe
 * button. The last test posts a comment on news item n5 and feeds the result back to the detail
 * screen. Each test waits on request params or shown text, because loading is asynchronous.
 */
package com.cydavo.app.info;

import static android.os.Looper.getMainLooper;
import static com.cydavo.app.ScreenTests.open;
import static com.cydavo.app.ScreenTests.started;
import static com.cydavo.app.ScreenTests.text;
import static com.cydavo.app.ScreenTests.waitForText;
import static com.cydavo.app.ScreenTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.ScreenTests;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The 资讯 tab and the screens it leads to: its recommended articles, the subscribed authors with
 * an author's page, the article search, the author search, and a comment on a news item.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/jobsscreens");

    /**
     * Returns the home screen's root view, which every text lookup on the tab searches.
     */
    private static View page(HomeTabActivity home) {
        return ScreenTests.root(home);
    }

    @Test
    public void theInfoTabListsTheRecommendedArticlesAndOpensOne() {
        // The home screen is opened with the 资讯 tab selected.
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_information);
        ApiServerRule.waitFor(() -> withText(page(home), "央行下调存款准备金率") != null);
        // The first page asks for type 0 with a page size of 20.
        assertEquals("0", api.lastRequest("info/list").param("type"));
        assertEquals("20", api.lastRequest("info/list").param("size"));

        ScreenTests.clickable(withText(page(home), "央行下调存款准备金率")).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(InfoDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The opened detail carries the article's id, n5, as its info-id extra.
        assertEquals("n5", opened.intent.getStringExtra("info-id"));
    }

    @Test
    public void theSubscribedAuthorsOpenAnAuthorsPageThatUnsubscribes() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_information);
        ApiServerRule.waitFor(() -> withText(page(home), "央行下调存款准备金率") != null);
        InformationFragment info = (InformationFragment) com.cydavo.app.utils.Navigator.findFragment(home,
                InformationFragment.class);
        // Switching to the second page makes it load type 1, which the next wait checks.
        info.viewPager.setCurrentItem(1);
        ApiServerRule.waitFor(() -> api.lastRequest("info/list") != null
                && "1".equals(api.lastRequest("info/list").param("type")));
        // The list's header opens the subscribed authors.
        ApiServerRule.waitFor(() -> withText(info.fragments[1].getView(), home.getString(R.string.my_subscribed_authors)) != null);
        // The test taps the header row that reads my_subscribed_authors.
        ScreenTests.clickable(withText(info.fragments[1].getView(), home.getString(R.string.my_subscribed_authors))).performClick();
        ShadowActivity.IntentForResult list = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BookAuthorListActivity.class.getName(), list.intent.getComponent().getClassName());

        BookAuthorListActivity authors = open(BookAuthorListActivity.class, list.intent);
        waitForText(authors, "财经早报");
        ScreenTests.clickable(withText(ScreenTests.root(authors), "财经早报")).performClick();
        ShadowActivity.IntentForResult authorPage = shadowOf(authors).getNextStartedActivityForResult();
        assertEquals(AuthorIndexActivity.class.getName(), authorPage.intent.getComponent().getClassName());

        AuthorIndexActivity author = open(AuthorIndexActivity.class, authorPage.intent);
        waitForText(author, "每天早八点");
        waitForText(author, "共20条");
        // The button reads 已订阅 while the author is subscribed, and a tap on it unsubscribes.
        View subscribed = waitForText(author, "已订阅");
        subscribed.performClick();
        // After the answer the button reads 订阅 again, and the focus request carries is_focus 0.
        ApiServerRule.waitFor(() -> withText(ScreenTests.root(author), "订阅") != null);
        assertEquals("0", api.lastRequest("info/subscriptions/9/focus").param("is_focus"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is set so that the screen below knows the subscription changed.
        assertEquals(Activity.RESULT_OK, shadowOf(author).getResultCode());
    }

    @Test
    public void theArticleSearchFindsArticlesAndKeepsTheKeyword() {
        HomeTabActivity home = ScreenTests.homeTab(R.id.main_tab_information);
        ApiServerRule.waitFor(() -> withText(page(home), "央行下调存款准备金率") != null);
        // The tab's own title bar: the search image shown, no back arrow.
        View bar = com.cydavo.app.utils.Navigator.findFragment(home, InformationFragment.class).getView().findViewById(R.id.title_bar);
        // The tab's bar has no back arrow view at all: findViewById returns null rather than a
        // hidden view.
        assertEquals(null, bar.findViewById(R.id.title_bar_left_iv));
        assertTrue(bar.findViewById(R.id.title_bar_right_iv_2).isShown());
        bar.findViewById(R.id.title_bar_right_iv_2).performClick();
        SearchArticleActivity search = open(SearchArticleActivity.class, started(home, SearchArticleActivity.class));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("银行");
        // Advancing the main looper by 500 ms lets the search run after the text changes, and then
        // the result is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForText(search, "银行股估值修复");
        assertEquals("银行", api.lastRequest("info/list/search").param("search"));
        ScreenTests.clickable(withText(ScreenTests.root(search), "银行股估值修复")).performClick();
        assertEquals("n7", started(search, InfoDetailActivity.class).getStringExtra("info-id"));
        // The keyword of an opened result goes to the history.
        assertEquals("银行", search.history.getFirst());
    }

    @Test
    public void theAuthorSearchRecommendsAndSubscribes() {
        ScreenTests.logIn();
        // The author list is opened directly here, not from the tab, and after a log-in.
        BookAuthorListActivity authors = open(BookAuthorListActivity.class,
                new Intent(ScreenTests.caller(), BookAuthorListActivity.class));
        authors.findViewById(R.id.title_bar_right_iv).performClick();
        Intent intent = shadowOf(authors).getNextStartedActivityForResult().intent;
        assertEquals(SearchAuthorActivity.class.getName(), intent.getComponent().getClassName());
        SearchAuthorActivity search = open(SearchAuthorActivity.class, intent);

        // Recommended authors first.
        waitForText(search, "股市观察");
        // Recommendations are requested from page 1 before anything is typed.
        assertEquals("1", api.lastRequest("info/subscriptions/recommend").param("page"));
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("银行");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View found = ScreenTests.clickable(waitForText(search, "银行研究"));
        assertEquals("银行", api.lastRequest("info/subscriptions/search").param("search"));
        // The subscribe button is found inside the result row that holds 银行研究.
        android.widget.Button subscribe = (android.widget.Button) found.findViewById(R.id.book_btn);
        subscribe.performClick();
        ApiServerRule.waitFor(() -> "已订阅".contentEquals(subscribe.getText()));
        // Subscribing sends is_focus 1 for author 11, the reverse of the 0 sent on unsubscribe.
        assertEquals("1", api.lastRequest("info/subscriptions/11/focus").param("is_focus"));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    }

    @Test
    public void aCommentOnANewsIsPostedAndShownFirst() {
        ScreenTests.logIn();
        // The detail screen is opened with only the info-id extra, and its comment total reads 共3条
        // once loaded.
        InfoDetailActivity detail = open(InfoDetailActivity.class, new Intent().putExtra("info-id", "n5"));
        ApiServerRule.waitFor(() -> "共3条".equals(text(detail, R.id.total_reviews_tv)));
        detail.findViewById(R.id.do_review_layout).performClick();
        ShadowActivity.IntentForResult review = shadowOf(detail).getNextStartedActivityForResult();
        InfoReviewActivity write = open(InfoReviewActivity.class, review.intent);
        ((EditText) write.findViewById(R.id.et_review_content)).setText("降准利好银行");
        // title_bar_right_tv sends the comment, and the editor finishes after the post.
        write.findViewById(R.id.title_bar_right_tv).performClick();
        ApiServerRule.waitFor(write::isFinishing);
        assertEquals("降准利好银行", api.lastRequest("info/n5/comment").param("content"));

        // The editor's result is handed back to the detail screen as startActivityForResult would
        // deliver it.
        shadowOf(detail).receiveResult(review.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        // The total goes from 3 to 4 without reloading the comment list.
        assertEquals("共4条", text(detail, R.id.total_reviews_tv));
        assertEquals("4", text(detail, R.id.reviews_num_tv));
        ListView list = (ListView) detail.findViewById(R.id.loadmore_lv);
        // The first row after the headers now holds the posted comment.
        assertTrue(ScreenTests.holds(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "降准利好银行"));
    }
}
