/*
 * Countdown listener that reloads the activity's data when the header countdown view finishes.
 */
package com.cydavo.app.game.index;

import com.cydavo.app.views.CountDownTimerView;

class CountDownFinishListener implements CountDownTimerView.OnCountDownFinishListener {
    final IndexGameActivity activity;

    CountDownFinishListener(IndexGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCountDownFinished() {
        activity.refreshData();
    }
}
