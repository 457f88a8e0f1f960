package com.cydavo.app.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.stock.StockDetailActivity;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Stock search, opened as the watchlist page opens it (a plain Intent to SearchStockActivity): a
 * typed keyword is searched and the matches are listed; a match opens its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest {

    /**
     * The rule's server answers the screen's requests from apidata/market.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/market");

    @Test
    public void aSearchListsItsMatches() {
        // Built with no extras, like the watchlist page's plain Intent.
        final SearchStockActivity search = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText("银行");
        // The search waits 400 ms after the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        final ListView list = (ListView) search.findViewById(R.id.search_result_listview);
        // Exactly the two matches, with header and footer rows left out of the count.
        ApiServerRule.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        assertEquals("银行", api.lastRequest("stock/search").param("keyword"));
        int header = list.getHeaderViewsCount();
        TextView first = (TextView) list.getAdapter().getView(header, null, list).findViewById(R.id.stock_item_name_tv);
        assertEquals("浦发银行", first.getText().toString());

        // getView and performItemClick positions both count header views, so header + 1 is the
        // second match.
        list.performItemClick(list.getAdapter().getView(header + 1, null, list), header + 1, 1);
        assertEquals(StockDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
