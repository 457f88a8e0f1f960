/*
 * Runnable that processes one SMS SDK callback for the password-reset screen on the UI thread.
 * With result -1 it dispatches by event number to the activity's country-rules, code-sent or
 * verification handlers. Any other result hides the loading dialog and toasts the error's parsed
 * detail text, falling back to a generic network-error string.
 */
package com.cydavo.app.user.account;

import android.content.Context;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPswSmsResultRunnable implements Runnable {

	private final int result;
	private final Object data;
	final ResetPswSmsEventHandler handler;
	private final int event;

	ResetPswSmsResultRunnable(ResetPswSmsEventHandler handler, int result, int event, Object data) {
		this.handler = handler;
		this.result = result;
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		// 成功时按事件类型分发
		if (result == -1) {
			// Event 1 casts the data to a list; events 2 and 3 pass the data through unchanged,
			// and any other event number does nothing.
			if (event == 1) {
				handler.activity.onCountryRulesLoaded((ArrayList) data);
			} else if (event == 2) {
				handler.activity.onVerificationCodeSent(result, data);
			} else if (result == -1 && event == 3) {
				handler.activity.onVerificationSubmitted(result, data);
			}
		} else {
			handler.activity.hideLoadingDlg();
			// 根据返回的Throwable对象的message显示提示语
			try {
				((Throwable) data).printStackTrace();
				// The data is cast to Throwable. A message {"detail":"x"} toasts x; a message that
				// is not JSON throws JSONException, and that case or an empty detail reaches the
				// generic toast.
				String message = ((Throwable) data).getMessage();
				if (!TextFormatUtils.isEmptyOrNull(message)) {
					JSONObject object = new JSONObject(message);
					String des = object.optString("detail");// 错误描述
					if (!TextFormatUtils.isEmptyOrNull(des)) {
						ToastUtils.show((Context) handler.activity, des);
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ToastUtils.show(handler.activity, R.string.smssdk_network_error);
		}
	}
}
