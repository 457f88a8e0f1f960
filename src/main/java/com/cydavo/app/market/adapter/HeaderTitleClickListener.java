/*
 * Toggles one group's expanded flag in IndustryListAdapter when its header title is clicked. It
 * swaps the arrow icon, refreshes the list, then scrolls the ListView so that a relevant header is
 * at the top.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

import com.cydavo.R;

class HeaderTitleClickListener implements View.OnClickListener {
	
	final IndustryListAdapter adapter;
	private final int groupIndex;
	private final IndustryListAdapter.HeaderViewHolder holder;
	
	HeaderTitleClickListener(IndustryListAdapter adapter, int groupIndex, IndustryListAdapter.HeaderViewHolder holder) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View v) {
		// Unboxing relies on initExpandedStates having stored a flag for groupIndex; a missing
		// entry would throw NullPointerException.
		Boolean state = (Boolean) adapter.expandedStates.get(groupIndex); 
		if (state) {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_right);
		} else {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_down);
		}
		adapter.expandedStates.put(groupIndex, !state);
		adapter.notifyDataSetChanged();
		// state holds the value from before the toggle, so true here means the group was just
		// collapsed.
		if (state) {
			if (groupIndex < adapter.getGroupCount()) {
				// After a collapse, the list jumps to the next group that is still expanded, or
				// back to this header if none follows.
				adapter.listView.setSelection(adapter.getFlatPosition(adapter.findNextExpandedGroup(groupIndex)));
			}
		} else {
			adapter.listView.setSelection(adapter.getFlatPosition(groupIndex));
		}
	}
}
