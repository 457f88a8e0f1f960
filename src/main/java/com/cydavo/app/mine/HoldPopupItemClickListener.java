/*
 * Popup list handler that always dismisses the activity's dropDownWindow first and calls selectTab
 * only when the chosen position differs from selectedIndex.
 */
package com.cydavo.app.mine;

import android.view.View;
import android.widget.AdapterView;

class HoldPopupItemClickListener implements AdapterView.OnItemClickListener {
	final SimulateTradeHoldActivity activity;

	HoldPopupItemClickListener(SimulateTradeHoldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent,
			View view, int position, long id) {
		activity.dropDownWindow.dismiss();
		if (position == activity.selectedIndex)
			return;
		activity.selectTab(position);
	}
}
