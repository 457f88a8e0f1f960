/*
 * Reacts to the match tip on the replay screen. Confirming closes this screen and the one beneath
 * it, and cancelling sets an OK result.
 */
package com.cydavo.app.game.kline;

import android.app.Activity;
import android.content.Intent;

import com.cydavo.app.base.ActivityStack;

class ReplayMatchListener implements MatchTipController.MatchTipListener {
    final KlineGameReplayActivity activity;

    ReplayMatchListener(KlineGameReplayActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onConfirmed() {
        // Closes this screen and the one right below it on the stack
        ActivityStack stack = ActivityStack.getInstance();
        // Takes the second-to-last position from the stack's count; with four activities it asks
        // for index 2.
        int index = stack.getActivityCount() - 2;
        Activity previousActivity = stack.getActivity(index);
        // Both finishes are requested together, so neither screen stays behind the play screen
        // that the confirm button opens.
        activity.finish();
        previousActivity.finish();
    }

    @Override
    public void onCancelled() {
        Intent data = new Intent();
        data.putExtra("keep-detecting", false);
        activity.setResult(Activity.RESULT_OK);
    }
}
