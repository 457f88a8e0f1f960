/*
 * Opens SimulateTradeHoldActivity for user 1001 against apidata/mine and checks its holdings list
 * and header. holdList searches the window's view tree depth-first for the ListView whose adapter,
 * once unwrapped from HeaderViewListAdapter, is a HoldAdapter. The test waits until that list
 * turns up before reading it. Each row's gain is compared with StockViews.formatChangeForStock of
 * (price − hold price) × volume, and the header's value with NumberFormatter.formatCurrency of
 * 5200, so the test doesn't repeat the app's formatting.
 */
package com.cydavo.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.testutil.ApiServerRule;
import com.cydavo.testutil.TestLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mine tab's simulated trading (opened by MineFragment2 with this Intent) lists the user's
 * holdings with each one's gain, and the header sums their market value.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulateTradeHoldActivityTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/mine");

    /**
     * Returns the first match in pre-order, or null when there is none. A ListView without a
     * HoldAdapter is still searched as a ViewGroup, so a HoldAdapter list nested inside it can be
     * found.
     */
    private static ListView holdList(View view) {
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            // A ListView with header or footer views wraps its adapter, so the adapter is
            // unwrapped before the type check.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof HoldAdapter) {
                return (ListView) view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = holdList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void holdingsShowWithTheirGains() {
        // The login comes first because the inventory request is made for this uid, as the uid
        // check below confirms.
        TestLogin.logIn(1001);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulateTradeHoldActivity.class);
        final Activity activity = Robolectric.buildActivity(SimulateTradeHoldActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();
        // holdList returns null until the list's HoldAdapter is set, so the wait also covers the
        // data's arrival.
        ApiServerRule.waitFor(() -> holdList(root) != null);
        ListView list = holdList(root);
        assertEquals("1001", api.lastRequest("user/1001/center/inventory_v350").param("uid"));

        HoldAdapter adapter = (HoldAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // One section, the holdings, under its title row.
        assertEquals(1, adapter.getGroupCount());
        // The title counts the holdings: two stocks give 当前持仓(2).
        assertEquals("当前持仓(2)", ((TextView) adapter.getGroupView(0, null, list)
                .findViewById(R.id.market_header_title_left)).getText().toString());
        WatchlistStock first = (WatchlistStock) adapter.getChild(0, 0);
        View row = adapter.getChildView(0, 0, null, list);
        assertEquals("平安银行", ((TextView) row.findViewById(R.id.stock_item_name_tv)).getText().toString());
        // Gain of the first holding: (12 − 10) × 100 = 200, formatted the way that stock's gains
        // are shown.
        assertEquals(StockViews.formatChangeForStock((12f - 10f) * 100, first),
                ((TextView) row.findViewById(R.id.stock_item_earn_tv)).getText().toString());
        View loss = adapter.getChildView(0, 1, null, list);
        assertEquals("万科A", ((TextView) loss.findViewById(R.id.stock_item_name_tv)).getText().toString());
        // The second holding is a loss: (20 − 25) × 200 = −1000.
        assertEquals(StockViews.formatChangeForStock((20f - 25f) * 200, (WatchlistStock) adapter.getChild(0, 1)),
                ((TextView) loss.findViewById(R.id.stock_item_earn_tv)).getText().toString());

        // The header's market value is the sum over the holdings: 12 x 100 + 20 x 200.
        TextView holdValue = (TextView) root.findViewById(R.id.user_simulate_hold_tv);
        assertNotNull(holdValue);
        // 12 × 100 + 20 × 200 = 1200 + 4000 = 5200, formatted with 0 as the second argument.
        assertEquals(NumberFormatter.formatCurrency("5200", 0), holdValue.getText().toString());
    }
}
