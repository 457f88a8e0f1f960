package com.cydavo.app.info;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A news item opened from the news list ("info-id") shows its author, its comments and their
 * count.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/social");

    @Test
    public void showsTheNewsWithItsComments() {
        // The news id is a string extra, not a number.
        Intent intent = new Intent().putExtra("info-id", "n5");
        final InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        final TextView total = (TextView) detail.findViewById(R.id.total_reviews_tv);
        // The total is set only when the load answers, so the other fields are read after it.
        ApiServerRule.waitFor(() -> "共3条".equals(total.getText().toString()));

        assertEquals("财经早报", ((TextView) detail.findViewById(R.id.author_name_tv)).getText().toString());
        assertEquals("3", ((TextView) detail.findViewById(R.id.reviews_num_tv)).getText().toString());
        android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.loadmore_lv);
        // The total says 3, but the list holds two comment rows once its header and footer views
        // are taken off the adapter count.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
