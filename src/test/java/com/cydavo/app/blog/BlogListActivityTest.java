/*
 * Opens BlogListActivity against the social canned data and waits for its two articles. It then
 * works with the list's adapter positions, which place header views before the articles. The last
 * test calls BlogApi directly, without a screen.
 */
package com.cydavo.app.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The blog list shows the articles of the blog index, and a tap on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogListActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void listsTheArticlesAndOpensTheTappedOne() {
        final BlogListActivity list = Robolectric.buildActivity(BlogListActivity.class).setup().get();
        ApiServerRule.waitFor(() -> list.blogs.size() == 2);

        NewsItem2 first = (NewsItem2) list.blogs.get(0);
        assertEquals("大盘周评：震荡中寻找机会", first.title);
        int headers = list.listView.getHeaderViewsCount();
        // The adapter count includes header and footer views, so both are subtracted to leave the
        // two articles.
        assertEquals(2, list.listView.getAdapter().getCount() - headers - list.listView.getFooterViewsCount());

        // Position headers + 1 is the second article, id 10; the row is built by the adapter,
        // because performItemClick needs a view for the position.
        View row = list.listView.getAdapter().getView(headers + 1, null, list.listView);
        list.listView.performItemClick(row, headers + 1, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10L, ((NewsItem2) opened.getSerializableExtra("article_item")).id);
        // The tapped article's id is recorded as read.
        assertEquals(true, list.readedIds.contains(10L));
    }

    @Test
    public void anArticleWithoutATimeIsListed() {
        final BlogListActivity list = Robolectric.buildActivity(BlogListActivity.class).setup().get();
        ApiServerRule.waitFor(() -> list.blogs.size() == 2);
        NewsItem2 first = (NewsItem2) list.blogs.get(0);
        // Clearing time after the load makes the adapter bind a row with a null time; the row must
        // still show the title and an empty time text.
        first.time = null;

        View row = list.listView.getAdapter().getView(list.listView.getHeaderViewsCount(), null, list.listView);
        assertEquals("大盘周评：震荡中寻找机会",
                ((TextView) row.findViewById(R.id.blog_title_tv)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.pub_time_tv)).getText().toString());
    }

    /**
     * loadUserHome returns its result directly, so no waiting is needed before isOk is read.
     */
    @Test
    public void anErrorReplyToTheIndexIsNotOk() throws Exception {
        // The next page answers the API's error envelope, {"msg": …} without "result".
        assertFalse(new BlogApi().loadUserHome(0).isOk());
    }
}
