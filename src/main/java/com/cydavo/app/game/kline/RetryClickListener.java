/*
 * Click handler that hands all of its work to the replay screen's closeActivity.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final KlineGameReplayActivity activity;


    RetryClickListener(KlineGameReplayActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
