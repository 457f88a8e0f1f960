/*
 * Turns the picker choice into a pay type on the shared PayHelper: index 0 sets "wx" and index 1
 * sets "alipay", each showing a loading dialog and queuing message 22 for the order request. Any
 * other index does nothing. PayHelper hides the dialog when message 23 or 24 arrives.
 */
package com.cydavo.app.shopping;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;

class PayTypeCallback implements ToastUtils.OptionListener {
	final PayHelper payHelper;

	PayTypeCallback(PayHelper helper) {
		payHelper = helper;
	}

	@Override
	public void onOptionSelected(int index) {
		switch (index) {
		case 0:
			payHelper.activity.showLoadingDlg(R.string.loading);
			payHelper.payType = "wx";
			payHelper.activity.sendBackgroundMessage(22, null);
			break;
		case 1:
			payHelper.activity.showLoadingDlg(R.string.loading);
			payHelper.payType = "alipay";
			payHelper.activity.sendEmptyBackgroundMessage(22);
			break;
		}
	}
}
