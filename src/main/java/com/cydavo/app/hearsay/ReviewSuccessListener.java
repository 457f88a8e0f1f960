package com.cydavo.app.hearsay;

import android.view.View;

import com.cydavo.app.views.ConfirmDialog;

/**
 * Closes the review-sent dialog and the screen, telling the caller the review was sent.
 */
class ReviewSuccessListener implements View.OnClickListener {

    final ReviewHearsayActivity activity;

    private final ConfirmDialog dialog;

    ReviewSuccessListener(ReviewHearsayActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish, since a result set after finish does not reach the
        // caller.
        activity.setResult(android.app.Activity.RESULT_OK);
        activity.finish();
    }
}
