/*
 * Click listener that forwards every click, with the clicked view, to
 * BaseWorkerFragmentActivity.onReloadClick.
 */
package com.cydavo.common.base;

import android.view.View;

/**
 * 点击重新加载
 */
class ReloadClickListener implements View.OnClickListener {
	final BaseWorkerFragmentActivity activity;
	
	ReloadClickListener(BaseWorkerFragmentActivity activityByRef) {
		this.activity = activityByRef;
	}
	
	@Override
	public void onClick(View v) {
		activity.onReloadClick(v);
	}
}
