/*
 * Forwards a tip click to MarketPortfolioFragment as UI message 47, sent with no payload.
 */
package com.cydavo.app.market;

import android.view.View;

class TipClickListener implements View.OnClickListener {

	final MarketPortfolioFragment fragment;

	TipClickListener(MarketPortfolioFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.sendEmptyUiMessage(47);
	}
}
