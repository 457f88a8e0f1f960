/*
 * Links list scrolling to the host activity's quick trade bar: scrolling down hides it and
 * scrolling up shows it. The owner's activity is cast to SimulateTradeHoldActivity, so the
 * fragment must be hosted there.
 */
package com.cydavo.app.mine;

import android.widget.AbsListView;

class TradeScrollListener extends com.cydavo.app.views.listview.AbsScrollListener {
	
	final UserSimulateTradeFragment owner;
	
	TradeScrollListener(UserSimulateTradeFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onScrollDown(AbsListView listView) {
		((SimulateTradeHoldActivity) owner.getActivity())
				.hideQuickTradeBar();
	}

	@Override
	protected void onScrollUp(AbsListView listView) {
		((SimulateTradeHoldActivity) owner.getActivity())
				.showQuickTradeBar();
	}
}
