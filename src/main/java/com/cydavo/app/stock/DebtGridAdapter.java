/*
 * Builds one three-column table for a single ChapterData2 section of a company's statistics. The
 * section's chapter becomes the header row, and each NamedValueSet item becomes a body row.
 * HeaderListAdapter receives the item array and row layout, then calls createHeaderView and
 * bindItemView, which casts items and passes them to bindRow. The third column is coloured by sign
 * through StockViews, and the owning fragment supplies the activity and resources.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ChapterData2;
import com.cydavo.app.entry.NamedValueSet;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.views.HeaderListAdapter;
import com.cydavo.common.utils.TextFormatUtils;

class DebtGridAdapter extends HeaderListAdapter {
	
	final CompanyDebtFragment fragment;
	
	DebtGridAdapter(CompanyDebtFragment debtFragment, Context context, NamedValueSet[] _data, int rowLayoutId, ChapterData2 section) {
		super(context, _data, rowLayoutId);
		this.fragment = debtFragment;
		this.section = section;
	}
	
	private final ChapterData2 section;

	@Override
	public void bindItemView(View itemView, Object item, int position) {
		bindRow(itemView, (NamedValueSet) item, position);
	}
	
	@Override
	public View createHeaderView() {
		View view = View.inflate(fragment.activity, R.layout.header_stock_grid, null);
		TextView column1Tv = (TextView) view.findViewById(R.id.column1_tv);
		TextView column2Tv = (TextView) view.findViewById(R.id.column2_tv);
		TextView column3Tv = (TextView) view.findViewById(R.id.column3_tv);
		// A plain-text chapter wins: when it is set, only column 1 is filled and chapterObject is
		// ignored. Otherwise chapterObject supplies a name and up to two values.
		if (section.chapter != null) {
			column1Tv.setText(section.chapter);
		} else if (section.chapterObject != null) {
			column1Tv.setText(section.chapterObject.name);
			// Values are shown only when non-blank, so a blank value leaves its column as
			// inflated, with no colour change.
			if (!TextFormatUtils.isBlank(section.chapterObject.value1)) {
				column2Tv.setTextColor(fragment.getResources().getColor(R.color.font_focus_color));
				column2Tv.setText(section.chapterObject.value1);
			}
			if (!TextFormatUtils.isBlank(section.chapterObject.value2)) {
				StockViews.setSignedTextColor(column3Tv, section.chapterObject.value2);
				column3Tv.setText(section.chapterObject.value2);
			}
		}
		return view;
	}

	public void bindRow(View view, NamedValueSet data, int position) {
		// A null item leaves the view untouched. Rows set no colour on the first two columns, so
		// those keep whatever colour the view already has.
		if (data != null) {
			TextView column1Tv = (TextView) view.findViewById(R.id.column1_tv);
			TextView column2Tv = (TextView) view.findViewById(R.id.column2_tv);
			TextView column3Tv = (TextView) view.findViewById(R.id.column3_tv);
			column1Tv.setText(data.name);
			column2Tv.setText(data.value1);			
			StockViews.setSignedTextColor(column3Tv, data.value2);
			column3Tv.setText(data.value2);
			
		}
	}

}
