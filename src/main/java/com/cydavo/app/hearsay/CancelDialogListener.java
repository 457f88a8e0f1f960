package com.cydavo.app.hearsay;

import android.view.View;

import com.cydavo.app.views.ConfirmDialog;

/**
 * Closes the exit warning; the text stays for more editing.
 */
class CancelDialogListener implements View.OnClickListener {

    final ReviewHearsayActivity activity;

    private final ConfirmDialog dialog;

    CancelDialogListener(ReviewHearsayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses. Unlike ExitConfirmListener, it does not finish the activity, so the
        // input stays.
        dialog.dismiss();
    }
}
