/*
 * Handles a tap on one hot-industry row: it logs an analytics event labelled with a
 * region-formatted title, then opens that industry's stock list for the adapter's region.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;

class IndustryClickListener implements View.OnClickListener {
	
	final StockListAdapter adapter;
	private final MarketSummary industry;
	
	IndustryClickListener(StockListAdapter adapter, MarketSummary industry) {
		this.adapter = adapter;
		this.industry = industry;
	}

	@Override
	public void onClick(View v) {
		String title = "行业列表";
		String format = StockViews.getMarketNameFormat(adapter.region);
		// The region's format string wraps the fixed title, so the analytics label differs between
		// regions.
		title = String.format(format, title);
		Analytics.onEventWithLabel(adapter.context, "stock_list_type", title);
		// Both the analytics label and the navigation use the adapter's region, not a region
		// stored on the industry.
		Navigator.openIndustryStockList(this.adapter.context, this.industry, adapter.region);
	}
}
