/*
 * Handles a pick in MarketPortfolioFragment's stock-type dialog. A position inside fragment.tabs
 * becomes selectedTabIndex, and the dialog closes. The fragment then reacts to the tab change and
 * scrolls to its currentTab. Any other position only closes the dialog.
 */
package com.cydavo.app.market;

import android.view.View;
import android.widget.AdapterView;

class StockItemClickListener implements AdapterView.OnItemClickListener {

	final MarketPortfolioFragment fragment;

	StockItemClickListener(MarketPortfolioFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position < fragment.tabs.size() && position >= 0) {
			fragment.selectedTabIndex = position;
			fragment.dismissStockTypeDialog();
			fragment.onFocusTabChanged();
			fragment.scrollToTab(fragment.currentTab);
		} else {
			fragment.dismissStockTypeDialog();
		}
	}

}
