/*
 * Click handler on the real trade web activity that opens online account opening for the
 * activity's trader and records an analytics event.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.common.utils.TextFormatUtils;

/** <h3/> 开户点击</h3> */
class OpenAccountClickListener implements View.OnClickListener {

    final RealTradeWebActivity activity;

    /**
     * construactor
     *
     * @param activity
     */
    OpenAccountClickListener(RealTradeWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the trader id is null or empty, nothing happens, not even the analytics event.
        // Otherwise the event is logged after navigation starts.
        if (!TextFormatUtils.isEmptyOrNull(activity.trader.traderId)) {
            Navigator.openAccountOnline(activity, activity.trader);
            Analytics.onEventWithLabel(activity, "real_trade", "开户");
        }
    }

}
