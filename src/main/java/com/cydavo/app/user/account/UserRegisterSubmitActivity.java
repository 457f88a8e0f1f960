/*
 * Second step of phone registration: it takes the country code, country id and phone number from
 * the intent, asks for a password and the SMS verification code, and registers the user by logging
 * in. SMSSDK checks the code, and its results come in through handleSendCodeResult and
 * handleVerifyResult. A correct code queues a background message that calls LoginApi.login, and
 * the outcome returns as a UI message that either opens UserFillInInfoActivity or shows a toast.
 * The SDK event handler is registered in onResume and removed in onPause. A 60-second countdown
 * controls the resend button, and resending first checks the number against per-zone regex rules.
 */
package com.cydavo.app.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.user.LoginApi;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserFillInInfoActivity;
import com.cydavo.app.user.UserSession;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegisterSubmitActivity extends ShBaseTitleFragmentActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Message codes shared by the background and UI handlers; -1 is also sent, without a constant,
     * for request or parse failures and shows a network error.
     */
    private static final int HANDLE_START_SEND_CODE = 71;
    private static final int HANDLE_SEND_CODE_FAIL = 72;
    private static final int HANDLE_REGISTER = 98;
    private static final int HANDLE_REGISTER_SUCCESS = 99;
    private static final int HANDLE_REGISTER_FAIL = 100;
    private EventHandler eventHandler;
    private TextView codeSentTips;
    EditText verificationInput;
    EditText passwordInput;
    private ImageView cleanPasswordView;
    private Button submitButton;
    /**
     * Set on submit from ShNative.getNativeStringAlt of the trimmed password, upper-cased; read
     * later on the background thread as the login password.
     */
    private String encryptedPassword;
    /**
     * Maps a country code without "+" (such as "86") to its phone-number regex, filled by
     * loadZoneRules; it stays null until countries are loaded.
     */
    private HashMap zoneRules;
    private String currentCode;
    private String countryId;
    private String phone;
    private String deviceId;
    /**
     * Phone number used for login, taken from the verification result or, if that has none, from
     * the intent phone.
     */
    private String registeredPhone;
    /**
     * Time of the last click that passed the clean-password step, used to drop clicks that come
     * less than 1000 ms apart.
     */
    private long lastClickTime;
    private Button resendButton;
    /**
     * Seconds left on the resend countdown; each tick lowers it before display, and onFinish
     * resets it to 60.
     */
    private int countdownSeconds = 60;
    private int countdownInterval = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register_submit);
        setActTitle(R.string.user_register_by_phone);
        initData();
        initViews();
        // Only a fresh start shows the "code sent" tip and starts the countdown; after a restore,
        // the SDK is initialized again instead, and no countdown starts.
        if (savedInstanceState == null) {
            sendEmptyUiMessage(HANDLE_START_SEND_CODE);
            startCountDown();
        } else {
            SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
        }
        // The handler is created here but only registered with SMSSDK in onResume.
        initEventHandler();
    }

    private void initEventHandler() {
        eventHandler = new RegisterSmsEventHandler(this);
    }

    private void initData() {
        deviceId = ScreenUtils.getDeviceId(this);
        Intent intent = getIntent();
        currentCode = intent.getStringExtra("current_code");
        countryId=intent.getStringExtra("country_id");
        phone = intent.getStringExtra("phone");
        // Normalizes the code to carry a "+", so "86" becomes "+86"; every later use strips it
        // again before calling the SDK or the API.
        if (currentCode != null && !currentCode.startsWith("+")) {
            currentCode = "+" + currentCode;
        }
    }

    private void initViews() {
        passwordInput = (EditText) findView(R.id.et_user_register_password);
        cleanPasswordView = (ImageView) findView(R.id.iv_clean_password);
        verificationInput = (EditText) findView(R.id.et_user_register_verification);
        codeSentTips = (TextView) findView(R.id.tv_code_sent_tips);
        resendButton = (Button) findView(R.id.btn_resend);
        submitButton = (Button) findView(R.id.btn_user_register);
        View licenseLayout = findView(R.id.user_license);
        cleanPasswordView.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
        bindListeners();
    }

    private void bindListeners() {
        passwordInput.setOnFocusChangeListener(this);
        verificationInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(new RegisterPhoneTextWatcher2(this));
        verificationInput.addTextChangedListener(new RegisterPasswordTextWatcher(this));
    }

    /**
     * Enables submit only when both trimmed lengths are non-zero, and shows the clear icon only
     * while the password field has focus and holds text.
     */
    final void onInputLengthChanged(boolean hasFocus, int pswLength, int verificationLength) {
        boolean disable = false;
        if (pswLength == 0 || verificationLength == 0) {
            disable = true;
        }
        setSubmitEnabled(disable);

        if (hasFocus) {
            cleanPasswordView.setVisibility(pswLength == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A true argument disables the button and uses the disabled shape; false enables it with the
     * blue selector.
     */
    private void setSubmitEnabled(boolean disable) {
        if (disable) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_btn_disable);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
        }
    }

    /**
     * Same convention as setSubmitEnabled: true disables. The countdown passes true on every tick
     * and false when it finishes.
     */
    private void setResendEnabled(boolean disable) {
        if (disable) {
            resendButton.setEnabled(false);
            resendButton.setBackgroundResource(R.drawable.shape_btn_disable);
        } else {
            resendButton.setEnabled(true);
            resendButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
        }
        // A background drawable can carry its own padding, so 5 dp is applied again after each
        // background change to keep the button size steady.
        int padding = AppUtils.dpToPx(this, 5);
        resendButton.setPadding(padding, padding, padding, padding);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the password happens before the debounce, so it works even on rapid taps; no
        // switch case handles this id.
        if (id == R.id.iv_clean_password) {
            passwordInput.setText("");
        }

        // lastClickTime is updated even for dropped clicks, so clicks at 0, 800 and 1500 ms keep
        // only the first: the gaps of 800 and 700 ms are both under 1000.
        long current = System.currentTimeMillis();
        long internal = current - lastClickTime;
        lastClickTime = current;
        if (internal < 1000) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showNetworkError(this);
            return;
        }
        switch (id) {
            case R.id.user_license:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.btn_resend:
                // With no zone rules yet, the supported-country list is requested and this click
                // ends; validation then happens in loadZoneRules once the list is passed in.
                if (zoneRules == null || zoneRules.size() <= 0) {
                    showLoadingDlg(R.string.loading);
                    SMSSDK.getSupportedCountries();
                    return;
                }
                validatePhone(phone, currentCode);
                break;
            case R.id.btn_user_register:
                String password = passwordInput.getText().toString().trim();
                if (TextFormatUtils.isEmptyOrNull(password)) {
                    ToastUtils.showHintToast(this, R.string.user_account_input_psw_hint);
                    return;
                }
                // Accepts 6 to 20 characters inclusive after trimming; for example, "abc12" (5) is
                // rejected.
                if (password.length() < 6 || password.length() > 20) {
                    ToastUtils.showHintToast(this, R.string.user_account_input_psw_length);
                    return;
                }
                String verification = verificationInput.getText().toString().trim();
                if (TextFormatUtils.isEmptyOrNull(verification)) {
                    ToastUtils.showHintToast(this, R.string.user_account_input_verification_hint);
                    return;
                }
                showLoadingDlg(getString(R.string.register_loading));
                String tempCode = currentCode;
                String formattedCode = currentCode;
                // The SDK gets the code without "+", so "+86" is submitted as "86".
                if (tempCode.startsWith("+")) {
                    formattedCode = tempCode.substring(1);
                }
                encryptedPassword = ShNative.getNativeStringAlt(password).toUpperCase();
                SMSSDK.submitVerificationCode(formattedCode, phone, verification);
                break;
            
        }
    }
    
    /**
     * Entries missing a zone or rule are skipped, and a later entry with the same zone overwrites
     * an earlier one. The phone is validated at the end, so loading the rules continues the resend
     * that started it.
     */
    void loadZoneRules(ArrayList countries) {
        for (Object object : countries) {
            HashMap country = (HashMap) object;
            String region = (String)country.get("zone");
            String rule = (String) country.get("rule");
            if (TextUtils.isEmpty(region) || TextUtils.isEmpty(rule)) {
                continue;
            }
            if (zoneRules == null) {
                zoneRules = new HashMap();
            }
            zoneRules.put(region, rule);
        }
        validatePhone(phone, currentCode);
    }
    
    private void validatePhone(String phone, String currentCode) {
        // Also called right after the country list loads, which is why it closes the loading
        // dialog first.
        hideLoadingDlg();
        String rawCode = currentCode;
        if (rawCode.startsWith("+")) {
            rawCode = rawCode.substring(1);
        }
        if(TextFormatUtils.isEmptyOrNull(phone)) {
            ToastUtils.showToast(this, R.string.smssdk_write_mobile_phone);
        }else {
            // The rule is looked up by the code without "+" and must match the whole phone number,
            // not just part of it; for example, "+86" becomes the key "86".
            String rule = (String) zoneRules.get(rawCode);
            Pattern p = Pattern.compile(rule);
            Matcher m = p.matcher(phone);
            if (m.matches()) {
               showConfirmPhoneDialog(phone, rawCode);
            } else {
                ToastUtils.showToast(this, R.string.smssdk_write_right_mobile_phone);
            }
        }
    }
    
    /**
     * Receives the code already stripped of "+", so the dialog shows "86 13800000000" style text;
     * the confirm listener gets the same code and phone.
     */
    private void showConfirmPhoneDialog(String phone, String currentCode) {
        StringBuilder phoneMessage = new StringBuilder();
        phoneMessage.append(getString(R.string.smssdk_make_sure_mobile_detail_normal));
        phoneMessage.append("\n");
        phoneMessage.append(currentCode).append(" ").append(phone);
        ToastUtils.showConfirmDialog(this, phoneMessage.toString(),
                new RegisterSendCodeClickListener(this, currentCode, phone), false);
    }

   

    /**
     * A successful send repeats the first-start steps: the sent tip and a new countdown. A failure
     * forwards the SDK data, expected to be a Throwable, to the UI thread.
     */
    void handleSendCodeResult(int event, Object data) {
        if (event == SMSSDK.RESULT_COMPLETE) {
            sendEmptyUiMessage(HANDLE_START_SEND_CODE);
            startCountDown();
        } else {
            Message message = Message.obtain();
            message.what = HANDLE_SEND_CODE_FAIL;
            message.obj = data;
            sendUiMessage(message);
        }
    }

    /**
     * On success, the result's string form is parsed as JSON to read a "phone" field; a missing or
     * empty field falls back to the intent phone. Login then runs on the background thread. A
     * parse failure shows a network error instead.
     */
    void handleVerifyResult(int event, Object data) {
        if (event == SMSSDK.RESULT_COMPLETE) {
            // 验证码正确
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("res", true);
            temp.put("page", 2);
            temp.put("phone", data);
            String tempData = data.toString();
            tempData.replaceAll("=", ":");
            try {
                JSONObject json = new JSONObject(tempData);
                if (json.has("phone")) {
                    registeredPhone = json.getString("phone");
                    if (TextFormatUtils.isEmptyOrNull(registeredPhone)) {
                        registeredPhone = phone;
                    }
                } else {
                    registeredPhone = phone;
                }
                sendEmptyBackgroundMessage(HANDLE_REGISTER);
            } catch (JSONException e) {
                e.printStackTrace();
                sendEmptyUiMessage(-1);
            }
        } else {
            // On failure, data is cast to Throwable and the user sees a wrong-code toast; the
            // loading dialog from submit is closed here.
            hideLoadingDlg();
            ((Throwable) data).printStackTrace();
            ToastUtils.showToast(this, R.string.user_reset_psw_wrong_verification_code);
        }
    }
    
    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_REGISTER:
                // Runs off the UI thread. It logs in with the registered phone, the transformed
                // password, the device id and the code without "+".
                String currentCode = this.currentCode;
                if (currentCode.startsWith("+")) {
                    currentCode = currentCode.substring(1);
                }
                LoginApi loginApi = new LoginApi();
                try {
                    UserSession session = loginApi.login(registeredPhone, encryptedPassword, deviceId, currentCode);
                    if (session.isSuccess()) {
                        // 返回token和 用户信息
                        LoginUserManager.getInstance()
                                .saveLoginState(this, session, 1);
                        AppPrefs.getPrefs().setCurrentCountryId(countryId);
                        sendEmptyUiMessage(HANDLE_REGISTER_SUCCESS);
                    } else {
                        // 返回错误信息
                        Message errorMsg = Message.obtain();
                        errorMsg.what = HANDLE_REGISTER_FAIL;
                        // The session's error string is forwarded; an empty one becomes a network
                        // error toast in handleUiMessage.
                        errorMsg.obj = session.getError();
                        sendUiMessage(errorMsg);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(-1);
                }
                break;

        }
    }

    
    @Override
    protected void handleUiMessage(Message msg) {
        // Every UI message closes the loading dialog first, whichever case follows.
        hideLoadingDlg();
        switch (msg.what) {
            case HANDLE_START_SEND_CODE:
                String sentCode=currentCode;
                String sentPhone = phone;
                String string = String.format(getString(R.string.smssdk_message_sent),
                       sentCode, sentPhone);
                codeSentTips.setText(string);
                break;
            case HANDLE_SEND_CODE_FAIL:
                Object data = msg.obj;
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;
                try {
                    // The throwable message is tried as JSON. A non-empty "detail" is shown as is
                    // and returns early; otherwise, or on a parse error, the generic SMS network
                    // error toast is shown.
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    if (!TextFormatUtils.isEmptyOrNull(des)) {
                        ToastUtils.showToast(this, des);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtils.showToast(this, R.string.smssdk_network_error);
                break;
            case -1:
                ToastUtils.showNetworkError(this);
                break;
            case HANDLE_REGISTER_SUCCESS:
                openFillInInfo();
                break;
            case HANDLE_REGISTER_FAIL:
                String error = (String) msg.obj;
                if (!TextFormatUtils.isEmptyOrNull(error)) {
                    ToastUtils.showToast(this, error);
                } else {
                    ToastUtils.showNetworkError(this);
                }
                break;
        }
    }
    
    private void openFillInInfo(){
        Intent intent=new Intent(this,UserFillInInfoActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        try {
            // If registration throws, the SDK is initialized again, the calling thread sleeps 2
            // seconds, and registration is retried once without a catch.
            SMSSDK.registerEventHandler(eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("gz", "onResume UserRegisterSubmit:"+e.getMessage());
            SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
            SystemClock.sleep(2000);
            SMSSDK.registerEventHandler(eventHandler);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // Mirrors onResume: on an exception, it re-initializes, waits 2 seconds and tries
            // unregistering once more.
            SMSSDK.unregisterEventHandler(eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("gz", "onPause UserRegisterSubmit:"+e.getMessage());
            SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
            SystemClock.sleep(2000);
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        super.onPause();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Gaining focus on either field recomputes both trimmed lengths, but only the password
        // field counts as focused for the clear icon.
        if (hasFocus) {
            int pswLength = passwordInput.getText().toString().trim().length();
            int verificationLength = verificationInput.getText().toString().trim().length();
            boolean hasPswFocus = false;
            switch (id) {
                case R.id.et_user_register_password:
                    hasPswFocus = true;
                    break;

            }
            onInputLengthChanged(hasPswFocus, pswLength, verificationLength);
        } else {
            switch (id) {
                // Leaving the password field always hides the clear icon, whatever its text.
                case R.id.et_user_register_password:
                    cleanPasswordView.setVisibility(View.GONE);
                    break;

            }
        }
    }

    private class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * With a 60-second start, the first displayed value is 59 because the count is lowered
         * before formatting. The resend button stays disabled on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            countdownSeconds--;
            String tempString = String.format(getString(R.string.resend_verification_after,
                    countdownSeconds));
            resendButton.setText(Html.fromHtml(tempString));
            setResendEnabled(true);
        }

        @Override
        public void onFinish() {
            // The end of the countdown re-enables resend and resets the seconds, so the next
            // countdown again runs from 60.
            resendButton.setText(R.string.resend_verification);
            setResendEnabled(false);
            countdownSeconds = 60;
        }

    }

    private void startCountDown() {
        // 60 seconds × 1000 ms gives a 60000 ms timer ticking every 1000 ms; a new timer is
        // created for each send.
        new ResendCountDownTimer((countdownSeconds * countdownInterval), countdownInterval).start();
    }
   
   

    @Override
    public void onDestroy() {
        // Closes any loading dialog still open before the activity is torn down.
        hideLoadingDlg();
        super.onDestroy();
    }

}
