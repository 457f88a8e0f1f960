/*
 * Click handler on the play screen that logs an analytics event, opens the solo practice screen
 * and finishes the play screen.
 */
package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class SinglePracticeClickListener implements View.OnClickListener {

    final KlineGamePlayActivity activity;

    SinglePracticeClickListener(KlineGamePlayActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        Analytics.onEventWithLabel(activity, "candlestick_game", "单人练习引导");
        // The new screen is started before finish, so the user lands on it rather than on the
        // screen below.
        activity.startActivity(KlineGameSinglerActivity.class);
        activity.finish();
    }
}
