/*
 * Click handler that passes one entry, with the adapter's context, sourcePage and account read
 * when the click happens, to Navigator.openHoldDetail.
 */
package com.cydavo.app.mine;

import android.view.View;

import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.utils.Navigator;

class HoldStockClickListener implements View.OnClickListener {
	private final SimpleEntity entry;
	final HoldAdapter adapter;

	HoldStockClickListener(HoldAdapter adapter, SimpleEntity entry) {
		this.adapter = adapter;
		this.entry = entry;
	}

	@Override
	public void onClick(View view) {
		Navigator.openHoldDetail(adapter.context, entry,
				adapter.sourcePage, adapter.account);
	}
}
