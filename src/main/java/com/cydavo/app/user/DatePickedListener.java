/*
 * Takes the date chosen in a DateWheelDialog, writes it into the edit activity's shared calendar
 * and shows the formatted date in its age view.
 */
package com.cydavo.app.user;

import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.views.DateWheelDialog;

import java.util.Calendar;

class DatePickedListener implements DateWheelDialog.OnDateSetListener {
    final UserInfoEditActivity activity;

    DatePickedListener(UserInfoEditActivity userinfoeditactivity) {
        super();
        activity = userinfoeditactivity;
    }

    @Override
    public void onDateSet(int i, int j, int k) {
        activity.calendar.set(Calendar.YEAR, i);
        // The dialog gives a 1-based month while Calendar.MONTH is 0-based, so March arrives as 3
        // and is stored as 2.
        activity.calendar.set(Calendar.MONTH, j - 1);
        activity.calendar.set(Calendar.DATE, k);
        activity.ageView.setText(DateUtils.formatDate(activity.calendar));
    }
}
