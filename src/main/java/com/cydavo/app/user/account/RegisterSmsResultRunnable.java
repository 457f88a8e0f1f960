/*
 * Runnable that handles one SMS SDK callback on the UI thread. A result of -1 routes the data to
 * the activity by event number: a list for zone rules, or the raw data for the send-code and
 * verify handlers. Any other result hides the loading dialog and shows a toast with either the
 * detail text parsed from the error message or a generic network-error string.
 */
package com.cydavo.app.user.account;

import android.content.Context;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterSmsResultRunnable implements Runnable {

	private final int result;
	private final Object data;
	final RegisterSmsEventHandler handler;
	private final int event;

	RegisterSmsResultRunnable(RegisterSmsEventHandler handler, int result, int event, Object data) {
		this.handler = handler;
		this.result = result;
		this.event = event;
		this.data = data;
	}

	@Override
	public void run() {
		// 成功时按事件类型分发
		if (result == -1) {
			// Event numbers other than 1, 2 and 3 fall through with no action.
			if (event == 1) {
				handler.activity.loadZoneRules((ArrayList) data);
			} else if (event == 2) {
				handler.activity.handleSendCodeResult(result, data);
			} else if (event == 3) {
				handler.activity.handleVerifyResult(result, data);
			}
		} else {
			handler.activity.hideLoadingDlg();
			// 根据返回的Throwable对象的message显示提示语
			try {
				((Throwable) data).printStackTrace();
				// The data is treated as a Throwable. A message of {"detail":"x"} shows x; a
				// non-JSON message raises JSONException, and that case or an empty detail ends in
				// the generic toast.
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
