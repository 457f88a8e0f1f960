/*
 * Forwards a click on a group header's arrow to that header's title, so the arrow and the title
 * share one expand/collapse toggle.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

class ArrowClickListener implements View.OnClickListener {
	
	final IndustryListAdapter adapter;
	private final IndustryListAdapter.HeaderViewHolder holder;
	
	ArrowClickListener(IndustryListAdapter adapter, IndustryListAdapter.HeaderViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
        // performClick runs the title's HeaderTitleClickListener, which is attached to the same
        // holder in getGroupView.
        holder.title.performClick();
	}
}
