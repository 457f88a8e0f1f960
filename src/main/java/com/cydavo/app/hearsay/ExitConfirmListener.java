/*
 * Confirm button of the exit dialog: it dismisses the dialog before finishing the review activity,
 * so the dialog closes together with its screen.
 */
package com.cydavo.app.hearsay;

import android.view.View;

import com.cydavo.app.views.ConfirmDialog;

/**
 * Confirms leaving the screen; the typed text is dropped.
 */
class ExitConfirmListener implements View.OnClickListener {

    final ReviewHearsayActivity activity;

    private final ConfirmDialog dialog;

    ExitConfirmListener(ReviewHearsayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
