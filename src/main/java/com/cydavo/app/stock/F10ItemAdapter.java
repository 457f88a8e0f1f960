/*
 * Lays out one TableData as a grid: a header row built from tableHead and one row per StringList,
 * all cells made by the fragment's createCell. Header and data rows use the same layout params, so
 * their columns line up. In every row the first cell is left-aligned, the middle cells are centred
 * and the last cell is right-aligned. Each cell except the last gets right padding.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.StringList;
import com.cydavo.app.entry.TableData;
import com.cydavo.app.views.HeaderListAdapter;

class F10ItemAdapter extends HeaderListAdapter {

	/**
	 * Reached only to get the fragment for its activity and its createCell helper.
	 */
	final F10GroupAdapter groupAdapter;
	/**
	 * One params object shared by every cell; its width is one column's share, computed by
	 * F10GroupAdapter.
	 */
	private final LinearLayout.LayoutParams layoutParams;
	private final TableData group;
	private final int padding;

	F10ItemAdapter(F10GroupAdapter groupAdapter, Context context,
			StringList[] childlist, int childRes,
			LinearLayout.LayoutParams layoutParams,
			TableData group, int padding) {
		super(context, childlist, childRes);
		this.groupAdapter = groupAdapter;
		this.layoutParams = layoutParams;
		this.group = group;
		this.padding = padding;
	}

	@Override
	public void bindItemView(View parent, Object child, int childPosition) {
		bindRow(parent, (StringList) child, childPosition);
	}

	@Override
	public View createHeaderView() {
		View parent = View.inflate(groupAdapter.fragment.activity,
				R.layout.header_f10_grid_item, null);
		LinearLayout container = (LinearLayout) parent
				.findViewById(R.id.container);

		// The header needs at least one entry; F10GroupAdapter returns null for an empty header,
		// so no grid is built in that case.
		TextView textView = groupAdapter.fragment.createCell(layoutParams,
				Gravity.LEFT | Gravity.CENTER_HORIZONTAL,
				R.color.font_focus_color);
		textView.setText(group.tableHead[0]);
		textView.setPadding(0, 0, padding, 0);
		container.addView(textView);

		// A one-column table stops after the first cell, so the single title is not repeated as a
		// right-aligned last cell.
		if (group.tableHead.length == 1) {
			return parent;
		}

		// Covers only the middle indices: with 4 headers, indices 1 and 2 are centred here and
		// index 3 is added below.
		for (int i = 1; i < group.tableHead.length - 1; i++) {
			textView = groupAdapter.fragment.createCell(layoutParams,
					Gravity.CENTER, R.color.font_focus_color);
			textView.setText(group.tableHead[i]);
			textView.setPadding(0, 0, padding, 0);
			container.addView(textView);
		}

		textView = groupAdapter.fragment.createCell(layoutParams,
				Gravity.RIGHT | Gravity.CENTER_HORIZONTAL,
				R.color.font_focus_color);
		textView.setText(group.tableHead[group.tableHead.length - 1]);
		container.addView(textView);

		return parent;
	}

	public void bindRow(View parent2, StringList childlist,
			int childlistPosition) {
		// The row view is treated as a LinearLayout, and cells are appended to it in column order.
		LinearLayout container = (LinearLayout) parent2;

		TextView textView = groupAdapter.fragment.createCell(layoutParams,
				Gravity.LEFT | Gravity.CENTER_HORIZONTAL, R.color.font0_color);
		// Needs at least one value; an empty values array would throw here.
		textView.setText(childlist.values[0]);
		textView.setPadding(0, 0, padding, 0);
		container.addView(textView);

		// As in the header, a single value is shown once, left-aligned.
		if (childlist.values.length == 1) {
			return;
		}

		for (int i = 1; i < childlist.values.length - 1; i++) {
			textView = groupAdapter.fragment.createCell(layoutParams,
					Gravity.CENTER, R.color.font0_color);
			textView.setText(childlist.values[i]);
			textView.setPadding(0, 0, padding, 0);
			container.addView(textView);
		}

		textView = groupAdapter.fragment.createCell(layoutParams,
				Gravity.RIGHT | Gravity.CENTER_HORIZONTAL, R.color.font0_color);
		textView.setText(childlist.values[childlist.values.length - 1]);
		container.addView(textView);

	}

}
