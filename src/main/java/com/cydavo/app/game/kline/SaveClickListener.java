package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.R;

/**
 * Saves the replayed game from the save button: the background step (message 4097) posts it and
 * hides the dialog again on either answer.
 */
class SaveClickListener implements View.OnClickListener {

    final KlineGameReplayActivity activity;

    SaveClickListener(KlineGameReplayActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDlg(R.string.saving);
        // The dialog is shown first, so it is already up when the background step answers and
        // hides it.
        activity.sendEmptyBackgroundMessage(4097);
    }
}
