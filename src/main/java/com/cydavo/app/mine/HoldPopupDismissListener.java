/*
 * Popup dismiss listener that calls the activity's setArrowUp(false) every time the popup window
 * closes.
 */
package com.cydavo.app.mine;

import android.widget.PopupWindow;

class HoldPopupDismissListener implements PopupWindow.OnDismissListener {
	final SimulateTradeHoldActivity activity;

	HoldPopupDismissListener(SimulateTradeHoldActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setArrowUp(false);
	}
}
