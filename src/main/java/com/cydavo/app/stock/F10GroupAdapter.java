/*
 * Builds the views for an expandable list of F10 sections, where each group key is a title string
 * and each child list holds one TableData. Groups 0 and 1 show a single text cell. Groups 2 to 13
 * show a grid whose rows and header come from F10ItemAdapter, with each column an equal share of
 * the usable screen width. Styling, the activity and the width calculation all come from the
 * owning StockF10Fragment.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.TableData;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.views.ExpandableMapAdapter;
import com.cydavo.app.views.SimpleGridView;

import java.util.LinkedHashMap;
import java.util.List;

class F10GroupAdapter extends ExpandableMapAdapter {
	final StockF10Fragment fragment;

	F10GroupAdapter(StockF10Fragment fragment, Context context, LinkedHashMap data,
			int itemLayoutRes) {
		super(context, data, itemLayoutRes);
		this.fragment = fragment;
	}

	@Override
	public View createChildView(List childList, int groupPosition,
			int childPosition) {
		LinearLayout container = null;
		// Only a child list with exactly one entry gets a view; a null or longer list returns
		// null.
		if (childList != null && childList.size() == 1) {
			container = (LinearLayout) LinearLayout.inflate(fragment.activity,
					R.layout.item_f10_container, null);
			TableData table = (TableData) childList.get(0);
			// A group position above 13 falls through every case and gets the empty container.
			switch (groupPosition) {
			case 0:
			case 1:
				// Text is shown only when the table is exactly one row holding one value; any
				// other shape leaves the container empty.
				if (table.tableRows != null && table.tableRows.length == 1
						&& table.tableRows[0].values != null
						&& table.tableRows[0].values.length == 1) {
					TextView textView = new TextView(fragment.activity);
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					textView.setTextColor(fragment.getResources().getColor(
							R.color.font0_color));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fragment.getResources().getDimension(R.dimen.text_size_11));
					textView.setText(table.tableRows[0].values[0]);
					container.addView(textView);
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				SimpleGridView gridView = new SimpleGridView(fragment.activity);
				// With no header there are no columns to size, so null is returned instead of a
				// container; this also keeps the width division below off a zero length.
				if (table.tableHead == null || table.tableHead.length == 0) {
					container = null;
					break;
				}
				// Every column gets the same weight: 4 headers give 1/4 = 0.25 of the width from
				// calcGridItemWidth.
				int columnWidth = fragment
						.calcGridItemWidth((1 / (float) table.tableHead.length));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 1dp of padding that F10ItemAdapter puts on the right of every cell except the
				// last in a row.
				int padding = AppUtils.dpToPx(fragment.activity, 1);

				F10ItemAdapter itemAdapter = new F10ItemAdapter(this,
						fragment.activity, table.tableRows,
						R.layout.item_f10_grid_item, layoutParams, table,
						padding);
				gridView.setAdapter(itemAdapter);
				container.addView(gridView);
				break;
			}
		}

		return container;
	}

	@Override
	public void bindGroupView(Object group, View groupView, int groupPosition) {
		// Group keys are the title strings that the fragment put into the map, so the cast holds
		// for its data.
		bindGroupTitle((String) group, groupView, groupPosition);
	}

	public void bindGroupTitle(String title, View parent, int groupPosition) {
		TextView titleTv = (TextView) parent.findViewById(R.id.title_tv);
		titleTv.setText(title);
	}
}
