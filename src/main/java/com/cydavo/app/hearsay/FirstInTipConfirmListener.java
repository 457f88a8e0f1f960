package com.cydavo.app.hearsay;

import android.view.View;

import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.views.ConfirmDialog;

/**
 * Closes the first-visit tip of the feed; it is not shown again to the same user.
 */
class FirstInTipConfirmListener implements View.OnClickListener {

    final HearsayListActivity activity;

    private final ConfirmDialog dialog;

    private final String userKey;

    FirstInTipConfirmListener(HearsayListActivity activity, ConfirmDialog dialog, String userKey) {
        this.activity = activity;
        this.dialog = dialog;
        this.userKey = userKey;
    }

    @Override
    public void onClick(View v) {
        // Stored per user key, so another user on the same device still sees the tip. It is saved
        // before the dialog closes.
        AppPrefs.getPrefs().setFirstInHearsay(userKey, false);
        dialog.dismiss();
    }
}
