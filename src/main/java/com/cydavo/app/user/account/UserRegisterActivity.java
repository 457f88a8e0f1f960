/*
 * Runs the phone-number step of sign-up and a WeChat sign-up path on one screen. Clicks start work
 * that moves through integer message codes: onClick and the ShareSDK callbacks post codes to
 * handleBackgroundMessage for server calls, and it posts result codes to handleUiMessage for
 * dialogs, toasts and navigation. The phone path checks the number with the server (97), then
 * validates it against per-country regex rules held in countryRules, fetching them from SMSSDK
 * first if none are loaded. It then shows a confirmation dialog, and a later code 71 opens
 * UserRegisterSubmitActivity. The WeChat path fetches the user through ShareSDK and logs in with
 * the returned id, token and profile JSON.
 */
package com.cydavo.app.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryListActivity;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.OpenLoginApi;
import com.cydavo.app.user.RegisterResult;
import com.cydavo.app.user.UserLogin;
import com.cydavo.app.user.UserSession;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.CountryLookup;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every control it wires and as the ShareSDK listener for the
 * WeChat request. The message codes it sends must match a case in handleBackgroundMessage or
 * handleUiMessage, otherwise they fall to the default branch and are dropped.
 */
public class UserRegisterActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener,
        PlatformActionListener {
    /** 填写手机号 */
    EditText phoneEdit;
    Button nextButton;
    ImageView clearButton;
    private com.cydavo.app.views.LoadingDialog loadingDialog;
    private EventHandler smsEventHandler;
    /**
     * Dial code as returned by the country lookup; it can carry a leading "+", which case 97 and
     * validatePhone strip before use.
     */
    private String countryCode;
    private String countryId;
    /**
     * Maps a dial code without "+" to a phone regex; stays null until rules arrive from
     * loadCountryRules or the country picker.
     */
    private HashMap countryRules;

    /**
     * Time of the last click that reached the debounce in onClick, updated even when that click is
     * ignored.
     */
    private long lastClickTime;

    private String deviceId;

    private TextView selectedCountryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        setActTitle(R.string.user_register);
        initViews();
        // Must run before onResume registers smsEventHandler, which initSmsHandler creates in the
        // next step.
        SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
        initSmsHandler();
        initData();
    }

    private void initSmsHandler() {
        smsEventHandler = new RegisterEventHandler(this);
    }

    /**
     * Fills countryRules from maps with "zone" and "rule" entries, skipping any entry missing
     * either; a repeated zone overwrites the earlier rule. If every entry is skipped the map stays
     * null. It then validates the number currently in the field, so calling it resumes the flow
     * that case 94 paused while fetching rules.
     */
    void loadCountryRules(ArrayList rules) {
        HashMap<String, String> country;
        for (int i = 0; i < rules.size(); i++) {
            country = (HashMap<String, String>) rules.get(i);
            String code = country.get("zone");
            String rule = country.get("rule");
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(rule)) {
                continue;
            }
            if (countryRules == null) {
                countryRules = new HashMap<String, String>();
            }
            countryRules.put(code, rule);
        }

        // Strips all whitespace, so " 555 123 " becomes "555123" before validation.
        String input = phoneEdit.getText().toString().trim();
        input = input.replaceAll("\\s*", "");
        validatePhone(input, countryCode);
    }

    /**
     * Turns an SMSSDK result into UI code 71 (success) or 72 (failure). For 72 the result must be
     * a Throwable, because case 72 casts it.
     */
    void sendCheckResult(int contType, Object result) {
        // -1 表示 SMSSDK 操作成功
        if (contType == -1) {
            sendEmptyUiMessage(71);
        } else {
            Message message = Message.obtain();
            message.what = 72;
            message.obj = result;
            sendUiMessage(message);
        }
    }

    private void initData() {
        phoneEdit.requestFocus();
        // Fallback country id, used only when the stored current country id is empty.
        countryId = "42";
        String cur_countryId = AppPrefs.getPrefs().getCurrentCountryId();
        if (!TextFormatUtils.isEmptyOrNull(cur_countryId)) {
            countryId = cur_countryId;
        }

        // The returned array is read as [name, dial code]; if it is null, countryCode keeps its
        // previous value.
        String[] country = CountryLookup.getCountries(this, countryId);
        if (country != null) {
            countryCode = country[1];
            selectedCountryText.setText(country[0] + "(+" + countryCode + ")");
        }

        // Stored for the next-step check, which refuses to continue while it is empty.
        deviceId = ScreenUtils.getDeviceId(this);

        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        if (!TextFormatUtils.isEmptyOrNull(phone)) {
            phoneEdit.setText(phone);
        }
    }

    private void initViews() {
        View selectCountryLayout = findView(R.id.ll_user_register_select_country);
        selectedCountryText = (TextView) findView(R.id.tv_selected_country);
        phoneEdit = (EditText) findView(R.id.et_user_register_phoneNum);
        clearButton = (ImageView) findView(R.id.iv_clear);
        nextButton = (Button) findView(R.id.btn_user_register_nextStep);
        TextView licenseText = (TextView) findView(R.id.user_license);
        View wechatLoginView = findView(R.id.v_wechat_register);

        // The title bar's right text is reused as a link to the login screen.
        TextView regTv = (TextView) findView(R.id.title_bar_right_tv);
        regTv.setText(R.string.user_login);
        regTv.setVisibility(View.VISIBLE);
        regTv.setOnClickListener(this);

        selectCountryLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        licenseText.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        setPhoneListeners();
    }

    @Override
    public void onClick(View v) {
        if (R.id.title_bar_right_tv == v.getId()) {
            // 前往登录页面
            startActivity(UserLoginActivity.class);
        } else if (R.id.iv_clear == v.getId()) {
            // 清空
            phoneEdit.setText("");
        } else {
            // Debounce for all clicks except login and clear. Clicks at 5000 and 5600 ms give an
            // interval of 600, so the second is ignored, yet lastClickTime becomes 5600. A click
            // at 6400 then gives 800 and is ignored too.
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastClickTime;
            lastClickTime = currentTime;
            if (interval >= 1000) {
                if (!com.cydavo.common.utils.NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.showNetworkError(this);
                } else {
                    switch (v.getId()) {
                        case R.id.v_wechat_register:
                            // 微信注册
                            ShareSDK.initSDK(this);
                            // The request's outcome arrives through onComplete, onError or
                            // onCancel, since this activity is set as the listener below.
                            Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
                            if (platform != null) {
                                showProgressDialog(R.string.register_loading);
                                platform.setPlatformActionListener(this);
                                platform.SSOSetting(false);
                                platform.showUser(null);
                            }
                            break;
                        case R.id.ll_user_register_select_country:
                            // 选择国家代码
                            Intent i = new Intent(this, CountryListActivity.class);
                            i.putExtra("country_id", countryId);
                            i.putExtra("country_rules", countryRules);
                            // Request code 22 is the one onActivityResult matches to read the
                            // picked country.
                            startActivityForResult(i, 22);
                            break;
                        case R.id.btn_user_register_nextStep:
                            // 判断deviceId是否为空
                            if (TextFormatUtils.isEmptyOrNull(deviceId)) {
                                ToastUtils.showToast(this, R.string.device_id_cannot_be_empty);
                                return;
                            }
                            // 把用户输入的手机号带去第二步
                            String phoneNum = phoneEdit.getText().toString().trim();
                            // Same whitespace stripping as loadCountryRules, so the server sees
                            // the number without spaces.
                            phoneNum = phoneNum.replaceAll("\\s*", "");
                            if (TextFormatUtils.isEmptyOrNull(phoneNum)) {
                                ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                                return;
                            }

                            if (phoneNum.length() < 1) {
                                ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                                return;
                            }
                            // 检查手机号是否存在
                            showLoadingDlg(R.string.user_checking_phone_num);
                            Message message = Message.obtain();
                            message.what = 97;
                            message.obj = phoneNum;
                            sendBackgroundMessage(message);
                            break;
                        case R.id.user_license:
                            // 查看用户注册协议
                            Intent in = new Intent(this, WebViewActivity.class);
                            in.putExtra("type", 0);
                            startActivity(in);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores resultCode and acts only when data is present. A picked country replaces both
        // countryId and countryRules, and the rules may come back null.
        if (data != null) {
            switch (requestCode) {
                case 22:
                    countryId = data.getStringExtra("country_id");
                    countryRules = (HashMap<String, String>) data.getSerializableExtra("country_rules");

                    // Here the name and code come from SMSSDK rather than CountryLookup, but are
                    // read the same way as [name, dial code].
                    String[] country = SMSSDK.getCountry(countryId);
                    if (country != null) {
                        countryCode = country[1];
                        selectedCountryText.setText(country[0] + "(+" + countryCode + ")");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        sendEmptyUiMessage(61);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> resMap) {
        // Code 62 has no case in handleUiMessage, so it only reaches the default branch.
        sendEmptyUiMessage(62);
        Message msg = Message.obtain();
        WechatAuthHolder holder = new WechatAuthHolder();
        holder.platform = platform;
        msg.what = 60;
        // Only a WeChat result with a map becomes code 88 with the profile JSON. Anything else
        // keeps code 60, which the background handler relays as an authorization failure.
        if (Wechat.NAME.equals(platform.getName()) && resMap != null) {
            JSONObject ret = new JSONObject(resMap);
            holder.userJson = ret.toString();
            // Stores the raw profile JSON; case 89 clears it again when the server login fails.
            AppPrefs.getPrefs().setWechatLoginSourceData(holder.userJson);
            msg.what = 88;
            msg.obj = holder;
        }
        sendBackgroundMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (platform != null) {
            // For action 8 on WeChat with a null message, only the registration error toast is
            // shown; code 63 is posted only if showing that toast throws. The account is removed
            // on both paths, and the generic failure code 60 is sent only on the second.
            if (action == 8 && Wechat.NAME.equals(platform.getName())
                    && t.getMessage() == null) {
                hideLoadingDlg();
                try {
                    ToastUtils.showToast(this, R.string.wechat_register_error_tips);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(63);
                }
                platform.removeAccount();
                return;
            }

            platform.removeAccount();
        }

        Logger.debug("gz", "login onError");
        sendEmptyUiMessage(60);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 60:
                sendEmptyUiMessage(60);
                break;
            case 88:// 启动注册流程
                try {
                    WechatAuthHolder holder = (WechatAuthHolder) msg.obj;
                    Platform platform = holder.platform;
                    OpenLoginApi api = new OpenLoginApi();
                    // Uses the user id and token ShareSDK stored for the platform along with the
                    // profile JSON saved in onComplete.
                    UserSession session = api.loginByWeChat(platform.getDb().getUserId(), platform.getDb()
                            .getToken(), holder.userJson);

                    if (session.isSuccess()) {
                        // 用户登录成功
                        LoginUserManager.getInstance().saveLoginState(this, session, 4);
                        // 进入主要界面
                        sendEmptyUiMessage(90);
                    } else {
                        Message message = Message.obtain();
                        message.what = 89;
                        message.obj = session.getError();
                        sendUiMessage(message);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    // Code -1 hides the dialog and shows a network error toast.
                    sendEmptyUiMessage(-1);
                }
                break;
            case 97:
                String phoneNum = (String) msg.obj;
                UserLogin login = new UserLogin();
                // Strips "+", so "+44" is sent as "44".
                String tempCountryCode = countryCode;
                if (tempCountryCode.startsWith("+")) {
                    tempCountryCode = tempCountryCode.substring(1);
                }
                try {
                    RegisterResult result = login.login(phoneNum, "0", tempCountryCode);
                    if (result == null || !result.isSuccess()) {
                        Message message = Message.obtain();
                        message.what = 96;
                        message.obj = result.getError();
                        sendUiMessage(message);
                        return;
                    }

                    // Registered numbers get a confirm dialog leading to login (95); new numbers
                    // continue to SMS validation (94).
                    if (result.isRegistered()) {
                        // 该手机号已注册，提示用户去登录
                        sendEmptyUiMessage(95);
                    } else {
                        // 该手机号没有注册，把用户输的手机号拿到发送验证码的地方
                        Message message = Message.obtain();
                        message.what = 94;
                        message.obj = phoneNum;
                        sendUiMessage(message);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(96);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case -1:
                hideLoadingDlg();
                ToastUtils.showNetworkError(this);
                break;
            case 60:
                hideLoadingDlg();
                ToastUtils.showToast(this, R.string.authorize_failed);
                break;
            case 61:
                hideLoadingDlg();
                ToastUtils.showToast(this, R.string.authorize_canceled);
                break;
            case 63:// 授权失败提示用户
                ToastUtils.showToast(this, R.string.wechat_register_error_tips);
                break;
            case 90:// 登录成功，转到主界面
                goMainFromNotLogined();
                break;
            case 89:// 登录失败,清除登录信息并提示用失败原因
                hideLoadingDlg();
                // String.valueOf prints "null" when the server gave no error object.
                ToastUtils.showToast(this, getString(R.string.login_failed) + String.valueOf(msg.obj));
                // 微信注销
                ShareSDK.initSDK(this);
                Platform wechatInfo = ShareSDK.getPlatform(this, Wechat.NAME);
                if (wechatInfo != null) {
                    wechatInfo.removeAccount();
                }
                AppPrefs.getPrefs().setWechatLoginSourceData("");
                break;
            case 96:
                hideLoadingDlg();
                String error = (String) msg.obj;
                if (!TextFormatUtils.isEmptyOrNull(error)) {
                    ToastUtils.showToast(this, error);
                } else {
                    ToastUtils.showNetworkError(this);
                }
                break;
            case 95:
                hideLoadingDlg();
                showLoginPrompt();
                break;
            case 94:
                hideLoadingDlg();

                String phoneNum = (String) msg.obj;
                // 发送验证码
                if (countryRules == null || countryRules.size() <= 0) {
                    showLoadingDlg(getString(R.string.loading));
                    SMSSDK.getSupportedCountries();
                } else {
                    validatePhone(phoneNum, countryCode);
                }
                break;
            case 71:
                // 此时验证码已经发送成功了，可以进入验证码界面或者将手机号拿到验证码的地方
                String smsphone = phoneEdit.getText().toString().trim();
                smsphone = smsphone.replaceAll("\\s*", "");
                if (TextFormatUtils.isEmptyOrNull(smsphone)) {
                    ToastUtils.showToast(this, R.string.smssdk_write_mobile_phone);
                    hideLoadingDlg();
                    break;
                }

                // 跳转到第二步
                Intent i = new Intent(this, UserRegisterSubmitActivity.class);
                // countryCode is passed as stored, possibly still with its "+".
                i.putExtra("current_code", countryCode);
                i.putExtra("country_id", countryId);
                i.putExtra("phone", smsphone);
                startActivity(i);

                hideLoadingDlg();
                break;
            case 72:
                hideLoadingDlg();
                Throwable t = (Throwable) msg.obj;
                t.printStackTrace();
                // 根据服务器返回的网络错误，给toast提示
                try {
                    // An error whose message is JSON with a non-empty "detail" shows that text. A
                    // null message becomes "", which throws JSONException and falls through to the
                    // default toast.
                    JSONObject object = new JSONObject(t.getMessage() == null ? "" : t.getMessage());
                    String des = object.optString("detail");
                    if (!TextFormatUtils.isEmptyOrNull(des)) {
                        ToastUtils.showToast(this, des);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 如果木有找到资源，默认提示
                ToastUtils.showToast(this, R.string.smssdk_network_error);
                break;

            default:
                break;
        }
    }

    private void showLoginPrompt() {
        ToastUtils.showConfirmDialog(this, getString(R.string.user_registered_turn_to_login),
                new GoToLoginClickListener(this), false);
    }

    /**
     * Hides any loading dialog first, since it is reached from case 94 and from loadCountryRules,
     * both of which may leave one open.
     */
    private void validatePhone(String phone, String code) {

        hideLoadingDlg();
        if (code.startsWith("+")) {
            code = code.substring(1);
        }

        if (TextFormatUtils.isEmptyOrNull(phone)) {
            ToastUtils.showToast(this, R.string.smssdk_write_mobile_phone);
        } else {
            // 验证手机号格式
            String rule = countryRules == null ? null : (String) countryRules.get(code);
            // Without a rule for the code the number cannot be checked here and goes on as typed.
            boolean b = true;
            if (rule != null) {
                // matches() needs the whole number to fit the rule, not just a part of it.
                Pattern p = Pattern.compile(rule);
                Matcher m = p.matcher(phone);
                b = m.matches();
            }
            if (!b) {
                // Passes false, the value updateClearButton uses for a non-empty field.
                setNextEnabled(false);
                ToastUtils.showWarning(this, R.string.smssdk_write_right_mobile_phone);
            } else {
                confirmPhoneNumber(phone, code);
            }
        }
    }

    /**
     * Shows the stripped code and number together, such as "44 555123", under the confirmation
     * text; the listener receives the same code and phone.
     */
    private void confirmPhoneNumber(final String phone, String code) {
        // 弹出确认手机号对话框
        String message = getString(R.string.smssdk_make_sure_mobile_detail_normal);
        ToastUtils.showConfirmDialog(this, message + "\n" + code + " " + phone, new VerificationCodeClickListener(this, code,
                phone), false);
    }

    private void setPhoneListeners() {
        phoneEdit.setOnFocusChangeListener(new RegisterPhoneFocusListener(this));
        phoneEdit.addTextChangedListener(new RegisterPhoneTextWatcher(this));
    }

    /**
     * A length of 0 hides the clear button and passes true to setNextEnabled; any other length
     * shows it and passes false.
     */
    void updateClearButton(int streamSize) {
        setNextEnabled(streamSize == 0);
        int visibility = streamSize == 0 ? View.GONE : View.VISIBLE;
        clearButton.setVisibility(visibility);
    }

    /**
     * Posts the change with runOnUiThread, so it can be called from any thread.
     */
    private void setNextEnabled(boolean isEmpty) {
        this.runOnUiThread(new RegisterButtonUpdater(this, isEmpty));
    }

    /**
     * Registers the SMS handler while the screen is visible; onPause unregisters it, so SMS events
     * only arrive between the two.
     */
    @Override
    protected void onResume() {
        try {
            SMSSDK.registerEventHandler(smsEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("gz", "onResume UserRegister:" + e.getMessage());
            // After a failed registration the SDK is initialised again and the UI thread sleeps
            // 2000 ms before one retry, which is not guarded.
            SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
            SystemClock.sleep(2000);
            SMSSDK.registerEventHandler(smsEventHandler);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            // Mirrors onResume: on failure it re-initialises, sleeps 2000 ms and retries once.
            SMSSDK.unregisterEventHandler(smsEventHandler);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("gz", "onPause UserRegister:" + e.getMessage());
            SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
            SystemClock.sleep(2000);
            SMSSDK.unregisterEventHandler(smsEventHandler);
        }
        super.onPause();
    }

    private void showProgressDialog(int resID) {
        // Replaces any earlier dialog reference without dismissing it; hideLoadingDlg only closes
        // the one stored last.
        loadingDialog = new com.cydavo.app.views.LoadingDialog(this, true, true);
        loadingDialog.setMessage(resID);
        try {
            // A failure to show is logged and ignored, leaving loadingDialog set so hideLoadingDlg
            // still tries to dismiss it.
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the base class dialog and this class's own one. The field is cleared, so later calls
     * do nothing for the own dialog.
     */
    @Override
    public void hideLoadingDlg() {
        super.hideLoadingDlg();
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open dialog before the activity is torn down.
        hideLoadingDlg();
        super.onDestroy();
    }

    /**
     * Carries the ShareSDK platform and profile JSON from onComplete to background case 88 inside
     * one message object.
     */
    class WechatAuthHolder {
        Platform platform;
        String userJson;
    }
}
