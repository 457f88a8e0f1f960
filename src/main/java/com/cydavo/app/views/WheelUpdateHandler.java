/*
 * Handles message 244 by loading the city array for the selected province from cityMap, wrapping
 * it in a new adapter with side padding 2 and resetting the city wheel to its first city; other
 * messages are ignored.
 */
package com.cydavo.app.views;

import android.os.Handler;
import android.os.Message;

import com.cydavo.app.user.WheelTextAdapter;

/**
 * WheelDialog更新处理方法
 */
class WheelUpdateHandler extends Handler {

	WheelUpdateHandler(WheelDialogState wheelDialog) {
		this.wheelView = wheelDialog;
	}
	
	final WheelDialogState wheelView;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 244:
			// 更新第二个滚轮
			wheelView.cities = (String[]) wheelView.cityMap.get(wheelView.provinces[wheelView.provinceIndex]);
			wheelView.cityAdapter = new WheelTextAdapter(wheelView.context, wheelView.cities);
			wheelView.cityAdapter.setPaddingSide(2);
			wheelView.cityWheel.setAdapter(wheelView.cityAdapter);
			wheelView.cityWheel.setSelection(0, true);
			break;
		}
	}
}
