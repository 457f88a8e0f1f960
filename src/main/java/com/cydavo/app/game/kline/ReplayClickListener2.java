/*
 * Click handler for the play screen's result dialog. It closes the dialog, calls the activity's
 * isTradeBlocked and logs an analytics event.
 */
package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class ReplayClickListener2 implements View.OnClickListener {

    final KlineGamePlayActivity activity;

    ReplayClickListener2(KlineGamePlayActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        // The boolean returned here is discarded; the call is made for its effect on the activity.
        activity.isTradeBlocked();
        Analytics.onEventWithLabel(activity, "candlestick_game", "再来一局");
    }
}
