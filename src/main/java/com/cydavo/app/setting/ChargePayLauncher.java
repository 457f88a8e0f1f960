/*
 * Starts a payment by handing a charge string to the app's own wxapi.WXPayEntryActivity, then
 * turns that activity's result intent into one of four callback calls. Call payWithCharge first.
 * Then pass the Intent received in onActivityResult for the same request code to
 * dispatchPayResult.
 */
package com.cydavo.app.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class ChargePayLauncher {

    /**
     * 通过 WXPayEntryActivity 发起支付
     *
     * @param act         activity
     * @param charge      Charge对象
     * @param requestCode 请求码
     */
    public static void payWithCharge(Activity act, String charge, int requestCode) {
        // 必须在包名/wxapi下创建一个WXPayEntryActivity
        Intent intent = new Intent();
        String packageName = act.getPackageName();
        // The component is built from the running package name, so the entry activity must be
        // declared as that package plus ".wxapi.WXPayEntryActivity" or the start fails.
        ComponentName componentName = new ComponentName(packageName, packageName +
                ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        act.startActivityForResult(intent, requestCode);
    }

    public static void dispatchPayResult(Intent data, PayResultCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        String result = data.getExtras().getString("pay_result");
        // Matching ignores case; a pay_result outside success, fail, cancel and invalid, or a
        // missing one, calls no callback.
        if ("success".equalsIgnoreCase(result)) {
            callback.onSuccess();
        } else if ("fail".equalsIgnoreCase(result)) {
            // Fail and invalid both pass error_msg and extra_msg, either of which is null when the
            // extra is absent.
            callback.onFail(data.getExtras().getString("error_msg"), data.getExtras()
                    .getString("extra_msg"));
        } else if ("cancel".equalsIgnoreCase(result)) {
            callback.onCancel();
        } else if ("invalid".equalsIgnoreCase(result)) {
            callback.onInvalid(data.getExtras().getString("error_msg"), data.getExtras()
                    .getString("extra_msg"));
        }
    }

    public interface PayResultCallback {
        void onSuccess();

        void onFail(String errorMsg, String extraMsg);

        void onCancel();

        void onInvalid(String errorMsg, String extraMsg);
    }
}
