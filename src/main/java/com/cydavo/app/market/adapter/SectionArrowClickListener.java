/*
 * Forwards a click on a section header's arrow to that header's title, so both run
 * SectionHeaderClickListener's toggle.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

class SectionArrowClickListener implements View.OnClickListener {
	
	final StockListAdapter adapter;
	private final StockListAdapter.SectionHeaderHolder holder;
	
	SectionArrowClickListener(StockListAdapter adapter, StockListAdapter.SectionHeaderHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
        holder.title.performClick();
	}
}
