/*
 * Builds a year, month and day picker on WheelChooseDialog's wheel container and reports the
 * chosen date as three integers. The year and month wheels are added in the constructor, but the
 * day wheel is added only on the first show(), so until then dayWheel is null and selection
 * callbacks skip the day refresh. Selecting a year rebuilds the month list, and selecting a month
 * rebuilds the day list; each time the rebuilt wheel moves to its first entry. Before the first
 * show, setDate only stores the Calendar, which show() then applies.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelTextView;
import com.cydavo.android.wheel.WheelView;
import com.cydavo.app.user.WheelTextAdapter;

import java.util.Calendar;

public class DateWheelDialog extends WheelChooseDialog {
	/**
	 * Wheel position p maps to year p + minYear; with the default maxYear the year wheel has 2100
	 * - 1900 + 1 = 201 entries.
	 */
	private final int minYear = 1900;
	private int maxYear = 2100;
	/**
	 * Number of months offered in maxYear; while maxYear is 2100, the month and day caps in
	 * onItemSelected and getDaysInMonth are skipped.
	 */
	private int monthCount = 12;
	
	private String[] monthItems = new String[monthCount];
	private String[] yearItems = new String[maxYear - minYear + 1];
	private String[] dayItems;
	
	private WheelTextAdapter monthAdapter;
	private WheelTextAdapter yearAdapter;
	private WheelTextAdapter dayAdapter;
	private WheelView monthWheel;
	private WheelView yearWheel;
	private WheelView dayWheel;
	
	private String yearSuffix;
	private String monthSuffix;
	private String daySuffix;
	private Activity activity;
	private OnDateSetListener dateSetListener;
	private OnDateCancelListener dateCancelListener;
	/**
	 * True until show() has added the day wheel once; show() and setDate branch on it.
	 */
	private boolean firstShow = true;
	private Calendar date;
	
	public interface OnDateSetListener {
		public void onDateSet(int year, int month, int day);
	}
	
	public interface OnDateCancelListener {
		public void onDateCancel();
	}
	
	/**
	 * -1 for either limit picks the default, 2100 or 12. For example, maxYear 1950 and maxMonth 3
	 * give 51 year labels and a first month list of 3 entries.
	 */
	public DateWheelDialog(Activity activity, int maxYear, int maxMonth) {
		super(activity);
		this.maxYear = (maxYear == -1) ? 2100 : maxYear;
		this.monthCount = (maxMonth == -1) ? 12 : maxMonth;
		yearSuffix = activity.getString(R.string.year);
		monthSuffix = activity.getString(R.string.month);
		daySuffix = activity.getString(R.string.day);
		
		yearItems = new String[this.maxYear - minYear + 1];
		// Each label is the number followed by the localized suffix, which parseWheelValue strips
		// off again.
		for (int i = minYear; i <= this.maxYear; i++) {
			yearItems[i - minYear] = i + yearSuffix;
		}
		
		monthItems = new String[this.monthCount];
		for (int i = 1; i <= this.monthCount; i++) {
			monthItems[i - 1] = i + monthSuffix;
		}
		
		this.activity = activity;
		yearAdapter = new WheelTextAdapter(activity, yearItems);
		monthAdapter = new WheelTextAdapter(activity, monthItems);
		
		yearWheel = addWheel(R.id.date_year, yearAdapter);
		monthWheel = addWheel(R.id.date_month, monthAdapter);
	}
	
	public DateWheelDialog(Activity activity) {
		this(activity, -1, -1);
	}
	
	@Override
	public void onItemSelected(TosAdapterView parent, View view, int position, long id) {
		super.onItemSelected(parent, view, position, id);
		if (parent.getId() == R.id.date_month && dayWheel != null) {
			int selectedYear = yearWheel.getSelectedItemPosition() + minYear;
			fillDayItems(getDaysInMonth(selectedYear, position));
			dayAdapter = new WheelTextAdapter(activity, dayItems);
			dayWheel.setAdapter(dayAdapter);
			dayWheel.setSelection(0, true);
		} else if (parent.getId() == R.id.date_year && monthWheel != null) {
			int selectedYear = yearWheel.getSelectedItemPosition() + minYear;
			// Only a selected year equal to a non-default maxYear shortens the list to monthCount;
			// any other year gets all 12 months.
			if (maxYear == 2100 || selectedYear != maxYear) {
				monthItems = new String[12];
			} else {
				monthItems = new String[monthCount];
			}
			for (int i = 1; i <= monthItems.length; i++) {
				monthItems[i - 1] = i + monthSuffix;
			}
			
			monthAdapter = new WheelTextAdapter(activity, monthItems);
			monthWheel.setAdapter(monthAdapter);
			monthWheel.setSelection(0, true);
		}
	}

	public void setOnDateSetListener(OnDateSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}
	
	public void setOnDateCancelListener(OnDateCancelListener dateCancelListener) {
		this.dateCancelListener = dateCancelListener;
	}
	
	private void fillDayItems(int days) {
		dayItems = new String[days];
		for (int i = 1; i <= days; i++) {
			dayItems[i -1] = i + daySuffix;
		}
	}
	
	/**
	 * month is zero-based, as in Calendar. In the last allowed month of a capped maxYear the count
	 * is cut to today's day of month, e.g. a 31-day month while today is the 15th yields 15.
	 */
	private int getDaysInMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		// 先置为1号,避免当天日期超出目标月份天数时滚到下个月
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (maxYear != 2100 && year == maxYear && month == monthCount - 1) {
			days = (days <= currentDay) ? days : currentDay;
		}
		return days;
	}
	
	@Override
	public void show() {
		super.show();
		if (firstShow) {
			if (date == null) {
				date = Calendar.getInstance();
			}
			int currentYear = date.get(Calendar.YEAR);
			int currentMonth = date.get(Calendar.MONTH);
			int currentDay = date.get(Calendar.DAY_OF_MONTH);
			// This local monthCount holds the day count of the date's month and shadows the field.
			int monthCount = getDaysInMonth(currentYear, currentMonth);
			yearWheel.setSelection(currentYear - minYear, true);
			monthWheel.setSelection(currentMonth, true);
			fillDayItems(monthCount);
			dayAdapter = new WheelTextAdapter(activity, dayItems);
			dayWheel = addWheel(R.id.date_day, dayAdapter);
			dayWheel.setSelection(currentDay - 1, true);
			firstShow = false;
		}
	}
	
	public void setDate(Calendar date) {
		this.date = date;
		if (!firstShow) {
			if (this.date == null) {
				this.date = Calendar.getInstance();
			}
			int currentYear = this.date.get(Calendar.YEAR);
			int currentMonth = this.date.get(Calendar.MONTH);
			int currentDay = this.date.get(Calendar.DAY_OF_MONTH);
			yearWheel.setSelection(currentYear - minYear, true);
			monthWheel.setSelection(currentMonth, true);
			dayWheel.setSelection(currentDay - 1, true);
		}
	}

	@Override
	protected void onCancelled() {
		if (dateCancelListener != null) {
			dateCancelListener.onDateCancel();
		}
	}
	
	@Override
	protected void onConfirmed() {
		// Month labels start at 1, so the month passed on is 1-based, unlike the Calendar.MONTH
		// value used in setDate.
		if (dateSetListener != null) {
			WheelTextView yearView = (WheelTextView) yearWheel.getSelectedView();
			WheelTextView monthView = (WheelTextView) monthWheel.getSelectedView();
			WheelTextView dayView = (WheelTextView) dayWheel.getSelectedView();
			dateSetListener.onDateSet(parseWheelValue(yearView), parseWheelValue(monthView),
					parseWheelValue(dayView));
		}
	}
	
	// 去掉末尾的单位后缀再解析数字
	private int parseWheelValue(TextView valueView) {
		CharSequence text = valueView.getText();
		// Drops one trailing character and parses the rest; Integer.valueOf throws
		// NumberFormatException if the rest is not a number.
		return Integer.valueOf(text.subSequence(0, text.length() - 1).toString());
	}
}
