/*
 * Runs one SMS SDK event for the registration screen on the UI thread. On success (-1), event 1
 * hands the payload, cast to a list, to the country-rule loader, and event 2 goes to the send-code
 * result handler; other events are dropped. Any other result hides the loading dialog and reports
 * the payload as an error.
 */
package com.cydavo.app.user.account;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SmsEventRunnable implements Runnable {
	
	final RegisterEventHandler owner;
	private final int resultCode;
	private final int eventType;
	private final Object data;
	
	SmsEventRunnable(RegisterEventHandler registereventhandler, int result, int event, Object data) {
		this.owner = registereventhandler;
		this.resultCode = result;
		this.eventType = event;
		this.data = data;
		
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (this.resultCode == -1) { // 成功
            if (this.eventType == 1) {
                // 请求支持国家列表
            	this.owner.registerActivity.loadCountryRules((ArrayList) this.data);
            } else if (this.eventType == 2) {
                // 获取验证码成功
            	this.owner.registerActivity.sendCheckResult(this.resultCode, this.data);
            }
        } else {
        	// 根据服务器返回的网络错误
        	this.owner.registerActivity.hideLoadingDlg();
        	try {
                ((Throwable) this.data).printStackTrace();
                // The failure payload is taken as a Throwable whose message may be server JSON; a
                // non-empty "detail" field is shown and ends the method.
                String respStr = ((Throwable) this.data).getMessage();
                if (!TextFormatUtils.isEmptyOrNull(respStr)) {
                    JSONObject errObj = new JSONObject(respStr);
                    String description = errObj.optString("detail");
                    if (!TextFormatUtils.isEmptyOrNull(description)) {
                        ToastUtils.showErrorMessage(this.owner.registerActivity, description);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached when the message is empty, is not JSON, or lacks a detail; for example, a
            // plain "timeout" message throws JSONException and lands here.
            ToastUtils.showWarning(this.owner.registerActivity, R.string.smssdk_network_error);
        } 
	}

}
