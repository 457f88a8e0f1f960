/*
 * Handles the match tip's cancel button. It stops the tip's pending timers, hides the tip and
 * tells the controller's listener, in the same way the countdown timeout does.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MatchTipController owner;

    CancelClickListener(MatchTipController view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // Removing the queued timeout and tick messages keeps the countdown from firing after a
        // manual cancel.
        owner.activity.removeUiMessages(MatchTipController.MESSAGE_MATCHING_CANCELLED);
        owner.activity.removeUiMessages(MatchTipController.MESSAGE_COUNTDOWN);
        owner.tipView.setVisibility(View.GONE);
        if (owner.listener != null) {
            owner.listener.onCancelled();
        }
    }
}
