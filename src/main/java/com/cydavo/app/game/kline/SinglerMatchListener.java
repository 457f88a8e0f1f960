/*
 * Reacts to the match tip on the solo screen. Confirming finishes that screen, and cancelling
 * clears its needJoiningDetect flag.
 */
package com.cydavo.app.game.kline;

class SinglerMatchListener implements MatchTipController.MatchTipListener {
    final KlineGameSinglerActivity activity;

    SinglerMatchListener(KlineGameSinglerActivity owner) {
        activity = owner;
    }

    @Override
    public void onConfirmed() {
        // The confirm button itself starts the play screen, so finishing is all that remains here.
        activity.finish();
    }

    @Override
    public void onCancelled() {
        activity.needJoiningDetect = false;
    }
}
