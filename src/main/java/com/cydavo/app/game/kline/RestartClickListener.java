/*
 * Click handler for the solo screen's result dialog. It closes the dialog, resets the game view
 * for a new round and logs an analytics event.
 */
package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class RestartClickListener implements View.OnClickListener {

    final KlineGameSinglerActivity activity;

    RestartClickListener(KlineGameSinglerActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.resultDialog.dismiss();
        // The dialog is dismissed before the reset, so the new round starts with it off screen.
        activity.resetView();
        Analytics.onEventWithLabel(activity, "candlestick_game", "再来一局");
    }
}
