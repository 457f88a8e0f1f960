/*
 * Handles the "more" link on a StockListAdapter section header. For the first group in regions 0
 * and 1, it opens IndustryListActivity with the hot-industry link. Every other group logs the
 * section title and opens the stock list for the mapped list type.
 */
package com.cydavo.app.market.adapter;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.entry.PageLink;
import com.cydavo.app.market.IndustryListActivity;
import com.cydavo.app.utils.Navigator;

class MoreClickListener implements View.OnClickListener {
	
	final StockListAdapter adapter;
	private final int groupIndex;
	
	MoreClickListener(StockListAdapter adapter, int groupIndex) {
		this.adapter = adapter;
		this.groupIndex = groupIndex;
	}

	@Override
	public void onClick(View v) {
		// shouldShowMore and getIndustryTab accept the same region and group pairs, so in this
		// branch a tab is built.
		if (adapter.shouldShowMore(adapter.region, groupIndex)) {
			PageLink tab = adapter.getIndustryTab(adapter.region, groupIndex);
			if (tab != null) {
				Intent it = new Intent(adapter.context, IndustryListActivity.class);
				it.putExtra("url_title", tab);
				it.putExtra("region", adapter.region);
				adapter.context.startActivity(it);
			}
			// Returning here keeps industry clicks from also falling through to the stock-list
			// navigation.
			return;
        }
		int market = adapter.region;
		// The group index is translated per region; for example, region 0 and group 5 give type 7.
		int type = adapter.getRegionType(adapter.region, groupIndex);
		adapter.saveExpandType(groupIndex);
		Navigator.openStockList(adapter.context, market, type);
	}
}
