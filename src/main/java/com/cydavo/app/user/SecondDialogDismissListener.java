/*
 * When its dialog is dismissed, for any reason, calls rotateLocationArrow(false) on the fill-in
 * activity to turn the location arrow back.
 */
package com.cydavo.app.user;

import android.content.DialogInterface;

class SecondDialogDismissListener implements DialogInterface.OnDismissListener {
    final UserFillInInfoActivity activity;

    SecondDialogDismissListener(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        activity.rotateLocationArrow(false);
    }
}
