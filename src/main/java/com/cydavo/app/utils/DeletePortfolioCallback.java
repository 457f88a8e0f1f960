/*
 * Reacts to the outcome of a request that removes a stock from the portfolio. Success shows a
 * success toast and sends the same com.cydavo.action.portfolio broadcast used after an add, so one
 * receiver hears of both changes. An error shows the request-error toast.
 */
package com.cydavo.app.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.CallbackHandler;

class DeletePortfolioCallback extends CallbackHandler {
	private final Context context;
	
	DeletePortfolioCallback(Context context){
		this.context = context;
	}
	
	@Override
	public void onSuccess() {
        ToastUtils.showSuccessToast(context, R.string.delete_portfolio_success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cydavo.action.portfolio"));
	}

	@Override
	public void onError() {
		ToastUtils.showRequestError(context);
	}

	@Override
	public void onComplete() {
	}
}
