/*
 * Opens the stock detail screen for a tapped trade row, taking the row by position from the same
 * array that UserTradeRecordsFragment gives its grid adapter.
 */
package com.cydavo.app.user.stat;

import android.content.Context;
import android.view.View;

import com.cydavo.app.entry.TradeOrder;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.app.utils.Navigator;

class TradeRecordItemClickListener implements SimpleGridView.OnItemClickListener {
	final UserTradeRecordsFragment outer;
	private final TradeOrder[] trades;

	TradeRecordItemClickListener(UserTradeRecordsFragment fragment,
 final TradeOrder[] trades) {
		outer = fragment;
		this.trades = trades;
	}

	// 点击交易流水行
	@Override
	public void onItemClick(View adapterView, View itemView, int position,
			long itemId) {
		final TradeOrder response = trades[position];
		// The trade order is passed on cast to MarketInfo, so the array's entries must be usable
		// as MarketInfo or the cast throws.
		Navigator.openStockDetail((Context) outer.getActivity(), (MarketInfo) response);
	}

}
