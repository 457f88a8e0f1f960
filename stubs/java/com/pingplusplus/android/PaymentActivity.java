/*
 * Stand-in for the Ping++ payment SDK's payment screen (com.pingplusplus.android.PaymentActivity),
 * which the app starts under the alias <package>.wxapi.WXPayEntryActivity with the order's charge
 * in the extra "com.pingplusplus.android.PaymentActivity.CHARGE". There is no billing service
 * behind it: every charge answers unpaid ("pay_result" = "fail").
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        if (charge == null || charge.length() == 0) {
            result.putExtra("pay_result", "invalid");
            result.putExtra("error_msg", "invalid_charge");
            result.putExtra("extra_msg", "没有订单");
        } else {
            result.putExtra("pay_result", "fail");
            result.putExtra("error_msg", "unpaid");
            result.putExtra("extra_msg", "未支付");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
