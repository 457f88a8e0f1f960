/*
 * Click handler for the male choice: sets the fill-in activity's gender to 1, shows the male label
 * in its gender text, then dismisses its avatarDialog.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;

class MaleSelectListener implements View.OnClickListener {
    final UserFillInInfoActivity activity;

    MaleSelectListener(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onClick(View view) {
        UserFillInInfoActivity userfillininfoactivity = activity;
        activity.gender = 1;
        userfillininfoactivity.genderText.setText(R.string.male);
        activity.avatarDialog.dismiss();
    }
}
