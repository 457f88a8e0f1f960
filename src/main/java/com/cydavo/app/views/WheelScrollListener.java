/*
 * Selection listener for a province and city wheel pair held in a WheelDialogState. It applies the
 * same highlight as WheelChooseDialog, then records the new index and schedules a delayed refresh
 * on the state's handler. A province change clears cities and cityIndex and posts message 244
 * after 300 ms; a city change posts message 245 after 300 ms.
 */
package com.cydavo.app.views;

import android.graphics.Color;
import android.view.View;

import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelTextView;
import com.cydavo.android.wheel.WheelView;

/**
 * WheelDialog滚轮滚动监听器
 */
class WheelScrollListener implements TosAdapterView.OnItemSelectedListener {

	WheelScrollListener(WheelDialogState wheelDialog) {
		this.wheelView = wheelDialog;
	}
	
	final WheelDialogState wheelView;

	@Override
	public void onItemSelected(TosAdapterView parent, View view, int position, long id) {
		((WheelTextView) view).setTextSize(24.0f);
		((WheelTextView) view).setTextColor(Color.BLACK);
		// Tag read as the child index, as in WheelChooseDialog.
		int currentPosition = Integer.parseInt(view.getTag().toString());
		if (currentPosition < parent.getChildCount() - 1) {
			((WheelTextView) parent.getChildAt(currentPosition + 1)).setTextSize(20.0f);
			((WheelTextView) parent.getChildAt(currentPosition + 1)).setTextColor(Color.GRAY);
		}
		if (currentPosition > 0) {
			((WheelTextView) parent.getChildAt(currentPosition - 1)).setTextSize(20.0f);
			((WheelTextView) parent.getChildAt(currentPosition - 1)).setTextColor(Color.GRAY);
		}

		// 延迟刷新,连续滚动时只处理最后一次选择
		if ((WheelView) parent == wheelView.provinceWheel) {
			wheelView.handler.removeMessages(244);
			wheelView.provinceIndex = position;
			// Until the refresh, a confirm takes the new province's first city, which the city
			// wheel then shows.
			wheelView.cities = null;
			wheelView.cityIndex = 0;
			wheelView.handler.sendEmptyMessageDelayed(244, 300L);
		} else if ((WheelView) parent == wheelView.cityWheel) {
			wheelView.handler.removeMessages(245);
			wheelView.cityIndex = position;
			wheelView.handler.sendEmptyMessageDelayed(245, 300L);
		}
	}

	@Override
	public void onNothingSelected(TosAdapterView parent) {}
}
