/*
 * Writes the date picked in DateWheelDialog into the activity's shared calendar and shows it,
 * formatted, in ageText.
 */
package com.cydavo.app.user;

import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.views.DateWheelDialog;

import java.util.Calendar;

class BirthdayPickListener implements DateWheelDialog.OnDateSetListener {
    final UserFillInInfoActivity activity;

    BirthdayPickListener(UserFillInInfoActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        activity.calendar.set(Calendar.YEAR, year);
        // Calendar.MONTH counts from 0, so a month of 3 is stored as 2, which Calendar treats as
        // March.
        activity.calendar.set(Calendar.MONTH, month - 1);
        activity.calendar.set(Calendar.DAY_OF_MONTH, day);
        activity.ageText.setText(DateUtils.formatDate(activity.calendar));
    }
}
