package com.cydavo.app.game.kline;

import android.view.View;

/**
 * Closes the replay screen from its exit button.
 */
class ExitClickListener implements View.OnClickListener {

    final KlineGameReplayActivity activity;

    ExitClickListener(KlineGameReplayActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the screen; saving goes through SaveClickListener.
        activity.finish();
    }
}
