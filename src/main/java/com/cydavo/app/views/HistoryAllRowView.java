/*
 * Row showing a period label with its low and high prices and their dates. setItem copies the
 * label and dates straight into text views. It builds the low and high price texts with
 * buildChangeText, which appends the signed percentage in parentheses and colors that part by the
 * rate's sign.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.stock.StockHistoryAllFragment.HistoryAllRowData;
import com.cydavo.app.utils.NumberFormats.NumberFormatter;
import com.cydavo.app.utils.StockViews;

public class HistoryAllRowView extends LinearLayout {

	private TextView periodText;
	private TextView lowText;
	private TextView highText;
	private TextView lowDateText;
	private TextView highDateText;

	public HistoryAllRowView(Context context) {
		this(context, null);
	}

	public HistoryAllRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates into this LinearLayout, so the layout's views are its children before the lookups
	 * run.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_stock_history_all, this);
		periodText = (TextView) findViewById(R.id.history_all_period);
		lowText = (TextView) findViewById(R.id.history_all_low);
		highText = (TextView) findViewById(R.id.history_all_high);
		lowDateText = (TextView) findViewById(R.id.history_all_low_date);
		highDateText = (TextView) findViewById(R.id.history_all_high_date);
	}

	public void setItem(HistoryAllRowData data) {
		periodText.setText(data.label);
		lowDateText.setText(data.lowDate);
		highDateText.setText(data.highDate);
		lowText.setText(buildChangeText(data.lowPrice, data.lowRate));
		highText.setText(buildChangeText(data.highPrice, data.highRate));
	}
	
	/**
	 * Returns the price text followed by the percent in parentheses with two decimals. Only the
	 * part from '(' to the end is colored: the rise color for positive rates, the fall color for
	 * negative ones, and the flat color for zero or NaN, since NaN fails both comparisons.
	 */
	private SpannableStringBuilder buildChangeText(String text, float rate) {
		int colorOfRaise = StockViews.getRiseColor();
		int colorOfFall = StockViews.getFallColor();
		int colorOfUnchange = StockViews.getFlatColor();
		
		String dealtText = NumberFormatter.formatSignedRatioPercent(rate, 2);
		String formateStr = String.format(text + " (%s)", dealtText);
		SpannableStringBuilder ssb = new SpannableStringBuilder(formateStr);
		// signIndex is the index, where '(' occurs
		int signIndex = formateStr.indexOf("(");
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end of the span out of the
		// color.
		int endIndex = formateStr.length();
		if (rate > 0) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(colorOfRaise);
			ssb.setSpan(fcs, signIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (rate < 0) {
			ForegroundColorSpan fcs = new ForegroundColorSpan(colorOfFall);
			ssb.setSpan(fcs, signIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			ForegroundColorSpan fcs = new ForegroundColorSpan(colorOfUnchange);
			ssb.setSpan(fcs, signIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

}
