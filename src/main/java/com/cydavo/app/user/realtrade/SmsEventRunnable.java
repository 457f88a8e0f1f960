/*
 * Handles one SMSSDK callback on the UI thread. On success it routes the data to the activity
 * according to the event number. On failure it hides the loading dialog and shows a toast. The
 * error message is parsed as JSON, and a non-empty detail field is shown as it is; otherwise a
 * generic network error string is shown.
 */
package com.cydavo.app.user.realtrade;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** <h3/> 事件回调</h3> */
class SmsEventRunnable implements Runnable {

    private final int event;
    private final int result;
    private final Object data;

    final SmsEventHandler handler;

    /**
     * constractor
     *
     * @param handler
     * @param event
     * @param result
     * @param data
     */
    SmsEventRunnable(SmsEventHandler handler, int event, int result, Object data) {
        super();
        this.handler = handler;
        this.event = event;
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        // -1 表示请求成功
        if (result == -1) {
            // A successful result with any event other than 1, 2 or 3 is ignored.
            if (event == 1) {
                // 获取到支持的国家列表，验证手机号
                handler.activity.applyPhoneRules((ArrayList) data);
            } else if (event == 2) {
                // 验证码已发送
                handler.activity.onSendResult(result, data);
            } else if ((result == -1) && (event == 3)) {
                // 验证码校验结果
                handler.activity.onVerifyResult(result, data);
            }
        } else {
            // 根据服务器返回的网络错误,给toast提示
            handler.activity.hideLoadingDlg();
            // On failure, data is cast to Throwable. A message such as {"detail":"too many
            // requests"} shows that detail and returns early. An empty message, a parse error or
            // an empty detail falls through to the generic toast.
            try {
                ((Throwable) data).printStackTrace();
                String str = ((Throwable) data).getMessage();

                if (!TextFormatUtils.isEmptyOrNull(str)) {
                    JSONObject json = new JSONObject(str);
                    String des = json.optString("detail");
                    if (!TextFormatUtils.isEmptyOrNull(des)) {
                        ToastUtils.showToast(handler.activity, des);
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ToastUtils.showToast(handler.activity, R.string.smssdk_network_error);
        }
    }
}
