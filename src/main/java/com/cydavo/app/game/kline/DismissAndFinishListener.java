/*
 * Click handler that first dismisses the play screen's matching-timeout dialog and then finishes
 * that screen.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
    final  KlineGamePlayActivity activity;

    DismissAndFinishListener(KlineGamePlayActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.matchingTimeoutDialog.dismiss();
        activity.finish();
    }
}
