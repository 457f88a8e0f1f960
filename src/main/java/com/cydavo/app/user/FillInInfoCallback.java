/*
 * When the date wheel dialog is cancelled, turns the fill-in activity's age arrow back by calling
 * rotateAgeArrow(false).
 */
package com.cydavo.app.user;

import com.cydavo.app.views.DateWheelDialog;

class FillInInfoCallback implements
    DateWheelDialog.OnDateCancelListener {
    final UserFillInInfoActivity activity;

    FillInInfoCallback(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onDateCancel() {
        activity.rotateAgeArrow(false);
    }
}
