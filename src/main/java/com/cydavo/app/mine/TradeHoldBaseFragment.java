/*
 * Shared base for the holdings fragments: it keeps the entrust, holding and closed-position lists,
 * totals market value and profit over them, and turns them into sections plus matching header rows
 * for a list. A local broadcast receiver, registered when the fragment becomes visible with
 * registerOnResume set and unregistered in onPause, calls requestRefresh after a cancel, sell, buy
 * or fund-allocation action while the fragment is visible to the user. groupLists and
 * buildSummaryRows skip the same empty lists in the same order, so section i and header row i
 * always describe the same list.
 */
package com.cydavo.app.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.base.SwipeRefreshFragment2;
import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.FloatMath;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TradeHoldBaseFragment extends SwipeRefreshFragment2 {

    /**
     * Handles the four trade actions registered in initSwipeRefresh; the action check repeats that
     * filter, and no refresh happens while the fragment is hidden from the user.
     */
    class TradeActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.cydavo.action.cancel_order".equals(action)
                    || "com.cydavo.action.sell_stock".equals(action)
                    || "com.cydavo.action.buy_stock".equals(action)
                    || "com.cydavo.action.money_alloc".equals(action)) {
                if (userVisible) {
                    requestRefresh();
                }
            }
        }

    }

    /**
     * Header formats take the list size, e.g. a holding list of 3 items yields the holding title
     * ending in (3). These statics are not final and are shared by every subclass.
     */
    protected static String entrustTitleFormat = "委托交易(%s)";
    protected static String holdingTitleFormat = "当前持仓(%s)";
    protected static String closedTitleFormat = "已经平仓(%s)";
    
    protected static String emptyTitle = "";
    protected static String holdingProfitLabel = "持仓盈亏";
    protected static String totalProfitLabel = "总盈亏";

    /**
     * Defaults to false, so the receiver is registered on visibility only where this has been set
     * to true.
     */
    protected boolean registerOnResume;
    protected ArrayList entrustList = new ArrayList();
    protected ArrayList holdingList = new ArrayList();
    /**
     * Snapshot that hasChangedHolding compares the newest holdings against.
     */
    protected ArrayList lastHoldings = new ArrayList();
    protected ArrayList closedList = new ArrayList();

    private TradeActionReceiver tradeReceiver;

    protected String[][] summaryRows;
    protected UserProfile3 currentUser;
    protected HoldAdapter tradeAdapter;

    protected float totalProfit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (registerOnResume) {
            initSwipeRefresh();
        }
    }

    @Override
    public void onFragmentInvisible() {
        super.onFragmentInvisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause drops the receiver, so it has to be registered again the next time the
        // fragment becomes visible.
        unregisterTradeReceiver();
    }

    private void initSwipeRefresh() {
        // The null check stops a second receiver being registered while one is active; with no
        // attached activity nothing is registered.
        if (tradeReceiver == null && activity != null) {
            tradeReceiver = new TradeActionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cydavo.action.cancel_order");
            filter.addAction("com.cydavo.action.sell_stock");
            filter.addAction("com.cydavo.action.buy_stock");
            filter.addAction("com.cydavo.action.money_alloc");
            LocalBroadcastManager.getInstance(activity).registerReceiver(tradeReceiver, filter);
        }
    }

    private void unregisterTradeReceiver() {
        if (tradeReceiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(tradeReceiver);
            // Clearing the field lets the next visible event register a fresh receiver.
            tradeReceiver = null;
        }
    }

    /**
     * Adds trade times hold volume for every stock that has a hold, skipping those without one; a
     * null list gives 0. E.g. holdings at 10.5 x 200 and 4.0 x 100 sum to 2100 + 400 = 2500.
     */
    protected float sumMarketValue(ArrayList list) {
        if (list != null) {
            float sum = 0.0f;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                WatchlistStock stock = (WatchlistStock) iterator.next();
                if (stock.hold != null) {
                    sum = sum + (stock.trade * stock.hold.volume);
                }
            }
            return sum;
        } else {
            return 0.0f;
        }
    }

    /**
     * Same walk as sumMarketValue, but adds FloatMath.diffTimesQuantity of the current trade, the
     * hold price and the hold volume for each held stock; a null list gives 0.
     */
    protected float sumProfit(ArrayList list) {
        if (list != null) {
            float sum = 0.0f;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                WatchlistStock stock = (WatchlistStock) iterator.next();
                if (stock.hold != null) {
                    sum += FloatMath.diffTimesQuantity(stock.trade, stock.hold.price,
                            stock.hold.volume);
                }
            }
            return sum;
        } else {
            return 0.0f;
        }
    }

    /**
     * Returns copies of only the non-empty lists, in entrust, holding, closed order, so positions
     * are not fixed per category: with no entrusts, index 0 is the holdings copy.
     */
    protected ArrayList groupLists(ArrayList entrustList2, ArrayList holdingList2, ArrayList closedList2) {
        ArrayList results = new ArrayList();
        if (entrustList2 != null && entrustList2.size() > 0) {
            results.add(new ArrayList(entrustList2));
        }

        if (holdingList2 != null && holdingList2.size() > 0) {
            results.add(new ArrayList(holdingList2));
        }

        if (closedList2 != null && closedList2.size() > 0) {
            results.add(new ArrayList(closedList2));
        }
        return results;
    }

    /**
     * Builds one row of title and summary label per non-empty list, skipping exactly as groupLists
     * does. E.g. 2 entrusts, no holdings and 3 closed give two rows: the entrust title with (2)
     * and an empty label, then the closed title with (3) and the total-profit label.
     */
    protected String[][] buildSummaryRows(ArrayList entrustList2, ArrayList holdingList2, ArrayList closedList2) {
        ArrayList titles = new ArrayList();
        ArrayList summaries = new ArrayList();
        if (entrustList2 != null && entrustList2.size() > 0) {
            titles.add(String.format(entrustTitleFormat, entrustList2.size()));
            summaries.add(emptyTitle);
        }

        if (holdingList2 != null && holdingList2.size() > 0) {
            titles.add(String.format(holdingTitleFormat, holdingList2.size()));
            summaries.add(holdingProfitLabel);
        }

        if (closedList2 != null && closedList2.size() > 0) {
            titles.add(String.format(closedTitleFormat, closedList2.size()));
            summaries.add(totalProfitLabel);
        }

        String[][] rows = new String[titles.size()][2];
        for (int i = 0; i < rows.length; i++) {
            rows[i][0] = (String) titles.get(i);
            rows[i][1] = (String) summaries.get(i);
        }
        return rows;
    }

    /**
     * Reports a change when either list is null or empty, when either first entry has no hold, or
     * when their hold ids differ; only the first element of each list is compared, so later
     * entries never affect the result.
     */
    protected boolean hasChangedHolding(ArrayList holdings) {
        if (holdings == null || holdings.size() <= 0 || lastHoldings.size() <= 0) {
            return true;
        }
        SimpleEntity lastType = (SimpleEntity) lastHoldings.get(0);
        SimpleEntity currentType = (SimpleEntity) holdings.get(0);
        StockHolding lastHolding = lastType.hold;
        StockHolding currentHolding = currentType.hold;
        if (lastHolding == null || currentHolding == null || lastHolding.id != currentHolding.id) {
            return true;
        }
        return false;
    }
}
