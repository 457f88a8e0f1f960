/*
 * Click handler for the female choice: sets the fill-in activity's gender field to 0, shows the
 * female label in its gender text and closes the activity's avatarDialog.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;

class FemaleSelectListener implements View.OnClickListener {
    final UserFillInInfoActivity activity;

    FemaleSelectListener(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onClick(View view) {
        UserFillInInfoActivity userfillininfoactivity = activity;
        activity.gender = 0;
        userfillininfoactivity.genderText.setText(R.string.female);
        activity.avatarDialog.dismiss();
    }
}
