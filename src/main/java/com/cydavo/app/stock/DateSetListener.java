/*
 * Writes a date picked in the wheel dialog into the trade activity's calendar, then refreshes the
 * activity's trade-time label from that calendar.
 */
package com.cydavo.app.stock;

import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.views.DateWheelDialog.OnDateSetListener;

import java.util.Calendar;

class DateSetListener implements OnDateSetListener {
	final AddStockRealTradeActivity activity;

	DateSetListener(AddStockRealTradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		activity.tradeCalendar.set(Calendar.YEAR, year);
		// The incoming month is taken as one-based while Calendar.MONTH is zero-based, so a month
		// of 3 is stored as 2.
		activity.tradeCalendar.set(Calendar.MONTH, month - 1);
		activity.tradeCalendar.set(Calendar.DAY_OF_MONTH, day);
		activity.tradeTimeText.setText(DateUtils
				.formatDate(activity.tradeCalendar));
	}

}
