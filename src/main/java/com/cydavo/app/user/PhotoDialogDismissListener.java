/*
 * When its dialog is dismissed, for any reason, calls rotateGenderArrow(false) on the fill-in
 * activity so the gender arrow turns back.
 */
package com.cydavo.app.user;

import android.content.DialogInterface;

class PhotoDialogDismissListener implements DialogInterface.OnDismissListener {
    final UserFillInInfoActivity activity;

    PhotoDialogDismissListener(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        activity.rotateGenderArrow(false);
    }
}
