/*
 * Enables the MarketPortfolioFragment's refresh only while the pager shows page 0 and disables it
 * on every other page, after the parent's onPageSelected runs.
 */
package com.cydavo.app.market;

import com.cydavo.app.views.listener.SimplePageChangeListener;

class TabPageChangeListener extends SimplePageChangeListener {

	final MarketPortfolioFragment fragment;

	TabPageChangeListener(MarketPortfolioFragment marketPortfolioFragment) {
		fragment = marketPortfolioFragment;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		fragment.setRefreshEnabled(position == 0);
	}

}
