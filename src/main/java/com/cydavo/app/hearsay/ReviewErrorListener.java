package com.cydavo.app.hearsay;

import android.view.View;

import com.cydavo.app.views.ConfirmDialog;

/**
 * Closes the dialog with the server's words on a publish, and the screen with it.
 */
class ReviewErrorListener implements View.OnClickListener {

    final ReviewHearsayActivity activity;

    private final ConfirmDialog dialog;

    ReviewErrorListener(ReviewHearsayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity finishes, so its window does not outlive the
        // screen that owns it.
        dialog.dismiss();
        activity.finish();
    }
}
