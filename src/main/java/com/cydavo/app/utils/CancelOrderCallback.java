/*
 * Reports the result of an order cancellation to the user. Every path first closes the loading
 * dialog when one was given, then shows a toast, and success also sends the local broadcast
 * com.cydavo.action.cancel_order.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.request.ResponseHandler;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.common.utils.TextFormatUtils;

class CancelOrderCallback extends ResponseHandler {
	private final LoadingDialog dialog;
	private final Activity activity;
	
	CancelOrderCallback(LoadingDialog dialog, Activity activity){
		this.dialog = dialog;
		this.activity = activity;
	}

	/**
	 * Answers the start signal with the generic request-error toast, after closing the dialog.
	 */
	@Override
    public void onStart() {
		if (dialog != null)
			dialog.dismiss();
		ToastUtils.showRequestError((Context)activity);
    }

    @Override
    public void onFailure(String message) {
    	if (dialog != null)
			dialog.dismiss();
    	
		// A null or blank server message falls back to the fixed cancel_order_failed text;
		// otherwise the server's own text is shown.
		if (TextFormatUtils.isEmptyOrNull(message))
			ToastUtils.showToast(activity, R.string.cancel_order_failed);
		else
			ToastUtils.showMessage((Context)activity, message);
    }

	@Override
    public void onSuccess() {
		if (dialog != null)
			dialog.dismiss();
		ToastUtils.showToast(activity, R.string.cancel_order_success);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.cydavo.action.cancel_order"));
	}
}
