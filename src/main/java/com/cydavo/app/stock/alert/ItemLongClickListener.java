/*
 * Opens the list activity's action dialog for the long-pressed alert row.
 */
package com.cydavo.app.stock.alert;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.PriceLimit;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final StockAlertListActivity activity;

	ItemLongClickListener(StockAlertListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		int headerCount = activity.alertList
				.getHeaderViewsCount();
		int index = position - headerCount;
		// Header positions give a negative index and are ignored, but the event is still consumed
		// because true is returned either way.
		if (index >= 0 && index < activity.alerts.size()) {
			activity.showActionDialog((PriceLimit) activity.alerts.get(index));
		}
		// 处理完long click事件后，禁止再执行onClick事件
		return true;
	}
}
