/*
 * Toggles one section's expanded flag in StockListAdapter when its header title is clicked. It
 * swaps the arrow icon, refreshes the adapter and, under one condition, scrolls the list to a
 * relevant header.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

import com.cydavo.R;

class SectionHeaderClickListener implements View.OnClickListener {
	
	final StockListAdapter adapter;
	private final int groupIndex;
	private final StockListAdapter.SectionHeaderHolder holder;
	
	SectionHeaderClickListener(StockListAdapter adapter, int groupIndex, StockListAdapter.SectionHeaderHolder holder) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// The flag must have been stored by StockListAdapter.initExpandedStates; unboxing a
		// missing entry throws NullPointerException.
		Boolean state = (Boolean) adapter.expandedStates.get(groupIndex);
		if (state) {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_right);
		} else {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_down);
		}
		adapter.expandedStates.put(groupIndex, !state);
		adapter.notifyDataSetChanged();
		// The list only scrolls when its first visible row is already past the ListView header
		// views. A toggle made while those headers are visible leaves the scroll position alone.
		if (adapter.listView.getFirstVisiblePosition() >= adapter.listView.getHeaderViewsCount()) {
			if (state) {
				if (groupIndex < adapter.getGroupCount()) {
					// After a collapse, the list jumps to the next expanded section, or to this
					// section's own header if none follows.
					adapter.listView.setSelection(adapter.getFlatPosition(adapter.findNextExpandedGroup(groupIndex)));
				}
			} else {
				adapter.listView.setSelection(adapter.getFlatPosition(groupIndex));
			}
		}
	}
}
