/*
 * Reacts to tab selection in TradeHoldTabFragment: page 0 hides the host activity's quick-trade
 * bar, and any other page shows it. Each selection is also reported to analytics with the tab's
 * label.
 */
package com.cydavo.app.mine;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.views.listener.SimplePageChangeListener;

class TradeTabChangeListener extends SimplePageChangeListener {

    final TradeHoldTabFragment fragment;

    TradeTabChangeListener(TradeHoldTabFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The cast requires the fragment to be hosted by SimulateTradeHoldActivity; any other host
        // throws ClassCastException here.
        SimulateTradeHoldActivity activity = (SimulateTradeHoldActivity) fragment.getActivity();
        if (position == 0) {
            activity.hideQuickTradeBar();
            Analytics.onEventWithLabel(fragment.activity, "my_trade_stat", "\u6caa\u6df1");
        } else {
            activity.showQuickTradeBar();
            Analytics.onEventWithLabel(fragment.activity, "my_trade_stat", "\u7edf\u8ba1");
        }
        fragment.trackTabStat(position);
    }
}
