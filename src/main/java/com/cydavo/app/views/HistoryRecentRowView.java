/*
 * Row showing one day's date, open, high, low, close, change, change percent and volume. setItem
 * only copies the prepared texts. Coloring the two change fields is a separate call,
 * updateChangeColors, which passes numeric values to StockViews so that each field is colored from
 * its own value.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.stock.StockHistoryRecentFragment.HistoryRecentRowData;
import com.cydavo.app.utils.StockViews;

public class HistoryRecentRowView extends LinearLayout {

	private TextView dateText;
	private TextView openText;
	private TextView highText;
	private TextView lowText;
	private TextView volumeText;
	private TextView settlementText;
	private TextView settlementChangeText;
	private TextView settlementChangePercentText;

	public HistoryRecentRowView(Context context) {
		this(context, null);
	}

	public HistoryRecentRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates into this view before the lookups; an id missing from that layout leaves its field
	 * null.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_stock_history_rencent, this);
		dateText = (TextView) findViewById(R.id.history_rencent_date);
		openText = (TextView) findViewById(R.id.history_rencent_open);
		lowText = (TextView) findViewById(R.id.history_rencent_low);
		highText = (TextView) findViewById(R.id.history_rencent_high);
		settlementText = (TextView) findViewById(R.id.history_rencent_settlement);
		settlementChangeText = (TextView) findViewById(R.id.history_rencent_settlement_change);
		settlementChangePercentText = (TextView) findViewById(R.id.history_rencent_settlement_changepercent);
		volumeText = (TextView) findViewById(R.id.history_rencent_volume);
	}
	
	public void setItem(HistoryRecentRowData data){
		dateText.setText(data.date);
		openText.setText(data.open);
		// The close value is shown in the settlement field.
		settlementText.setText(data.close);
		highText.setText(data.high);
		lowText.setText(data.low);
		settlementChangeText.setText(data.change);
		settlementChangePercentText.setText(data.changeRate);
		volumeText.setText(data.volume);
	}

	/**
	 * Takes numeric values because setItem sets text only; the two fields are colored
	 * independently, so the values passed should match the row's text.
	 */
	public void updateChangeColors(float changeValue, float changePercent) {
		StockViews.setChangeTextColor(settlementChangeText, changeValue);
		StockViews.setChangeTextColor(settlementChangePercentText, changePercent);
	}

}
