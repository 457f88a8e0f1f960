/*
 * Builds one three-column table for a single ProfitPeriod of a cash-flow report. The period's
 * chapter becomes the header row, and each ProfitDetail becomes a body row. HeaderListAdapter
 * receives the detail array and row layout, then calls createHeaderView and bindItemView;
 * bindItemView casts each item and hands it to bindRow. The owning fragment supplies the activity
 * for inflating views and the resources for colours.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ProfitDetail;
import com.cydavo.app.entry.ProfitPeriod;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HeaderListAdapter;
import com.cydavo.common.utils.TextFormatUtils;

class CashFlowGridAdapter extends HeaderListAdapter {
	
	final CompanyCashFlowFragment fragment;
	/**
	 * Label of the most recently bound row; bindRow rebuilds it on every call, so it only ever
	 * holds the last row's text.
	 */
	String rowText;
	
	CashFlowGridAdapter(CompanyCashFlowFragment cashFlowFragment, Context context, ProfitDetail[] data, int rowLayoutId, ProfitPeriod section) {
		super(context, data, rowLayoutId);
		this.fragment = cashFlowFragment;
		this.section = section;
	}

	private final ProfitPeriod section;

	@Override
	public void bindItemView(View itemView, Object item, int position) {
		bindRow(itemView, (ProfitDetail) item, position);
	}
	
	@Override
	public View createHeaderView() {
		View view = View.inflate(fragment.activity, R.layout.header_stock_grid, null);
		TextView column1Tv = (TextView) view.findViewById(R.id.column1_tv);
		TextView column2Tv = (TextView) view.findViewById(R.id.column2_tv);
		TextView column3Tv = (TextView) view.findViewById(R.id.column3_tv);
		// A null chapter leaves all three header columns as inflated. Otherwise each value column
		// is filled only when its own value is non-null, and column 3 is coloured by sign through
		// StockViews.
		if (section.chapter != null) {
			column1Tv.setText(section.chapter.name);
			if (section.chapter.value1 != null) {
				column2Tv.setTextColor(fragment.getResources().getColor(R.color.font_focus_color));
				column2Tv.setText(section.chapter.value1);
			}
			if (section.chapter.value2 != null) {
				StockViews.setSignedTextColor(column3Tv, section.chapter.value2);
				column3Tv.setText(section.chapter.value2);
			}
		}
		return view;
	}

	public void bindRow(View view, ProfitDetail data, int position) {
		if (data != null) {
			TextView column1Tv = (TextView) view.findViewById(R.id.column1_tv);
			TextView column2Tv = (TextView) view.findViewById(R.id.column2_tv);
			TextView column3Tv = (TextView) view.findViewById(R.id.column3_tv);
			
			// Both colours are set on every bind, so a row's look never depends on what the view
			// showed before.
			column1Tv.setTextColor(fragment.getResources().getColor(R.color.font0_color));
			column2Tv.setTextColor(fragment.getResources().getColor(R.color.font0_color));
			
			// A non-blank prefix is joined to the name with three spaces; for example, pre "1."
			// and name "Cash" give "1.   Cash". Otherwise the name is shown alone.
			if (!TextFormatUtils.isBlank(data.pre)) {
				this.rowText = data.pre + "   "+data.name;
			} else {
				this.rowText = data.name;
			}
			column1Tv.setText(rowText);		
			column2Tv.setText(data.value1);
			StockViews.setSignedTextColor(column3Tv, data.value2);
			column3Tv.setText(data.value2);
		}
	}

}
