/*
 * Password recovery screen driven by SMS verification. Tapping resend checks in the background
 * that the phone is registered, loads the SDK's per-country number rules if needed, validates the
 * number and asks for confirmation before a code is sent; a sent code starts a 60-second resend
 * countdown. Tapping reset validates phone, password and code, stores the phone and the password
 * passed through ShNative.getNativeStringAlt, and submits the code. On success, a background phone
 * login with those values saves the session and routes to profile completion or the main screen.
 * Work passes between threads as message codes.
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
import cn.smssdk.gui.CountryListActivity;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.user.LoginApi;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.RegisterResult;
import com.cydavo.app.user.UserFillInInfoActivity;
import com.cydavo.app.user.UserLogin;
import com.cydavo.app.user.UserSession;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CountryLookup;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class UserResetPswActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Created once in onCreate and registered with the SDK only between onResume and onPause.
     */
    private EventHandler eventHandler; //回调事件
    private TextView selectedCountryText; // 选择国家
    /**
     * Package-private, so other classes in this package can read it.
     */
    EditText phoneEditText; // 手机号
    private ImageView cleanPhoneIcon; // 清除手机号
    EditText passwordEditText; // 密码
    private ImageView cleanPasswordIcon; // 清除密码
    private TextView sentTipsText; // 发送提示
    EditText verificationEditText; // 验证码
    private Button resendButton; // 重新发送验证码
    private Button resetButton; // 找回密码按钮

    /**
     * May carry a leading "+"; the SDK and server calls strip it first.
     */
    private String countryCode; // 国际电话区号
    private String countryId; // 国家ID
    /**
     * Maps a dial code ("zone") to a regex for valid numbers; stays null until the SDK's list
     * arrives or the country picker returns one.
     */
    private HashMap countryRules; //国际规则

    /**
     * Phone used for the login after verification: the SDK's reported phone when present, else
     * submittedPhone.
     */
    private String resetPhone; // 找回密码的手机号
    /**
     * Set together with encryptedPassword on the reset click, before the code is submitted, so
     * both are ready when the SDK reports success.
     */
    private String submittedPhone; // 提交验证码手机号
    
    /**
     * Epoch milliseconds of the last debounced click, updated on every debounced click whether
     * accepted or not.
     */
    private long lastClickTime;
    private String encryptedPassword; // 加密后的密码

	/**
	 * Message codes for the background and UI handlers; values only need to be distinct within
	 * each handler.
	 */
	private static final int CHECK_PHONE_RESULT = 96;
	private static final int UPDATE_VIEW = 71;
	private static final int SET_AFTER_VERIFY = 72;
	private static final int PHONE_UNREGISTERED = 102;
	private static final int OPERATE_COMPLETED = 104;
	private static final int LOGIN_ERROR_MESSAGE = 105;
	private static final int LOGIN_BY_PHONE_BACK = 103;
    public static final int CHECK_PHONE_NUMBER = 97;
    private static final int PHONE_REGISTERED = 101;

    /**
     * Seconds left on the resend countdown; onTick decrements it and onFinish restores 60.
     */
    private int countdownSeconds = 60;
    /**
     * Tick length in milliseconds; with 60 seconds the timer runs 60 * 1000 = 60000 ms.
     */
    private int countdownInterval = 1000;
    /**
     * Chooses the label shown after the countdown: send versus resend.
     */
    boolean isFirstSend = true;
    
    
    /**
     * Drives the resend label from countdownSeconds rather than millisUntilFinished, so the label
     * tracks the number of ticks delivered.
     */
    private class ResendCountdownTimer extends CountDownTimer {

        public ResendCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // CountDownTimer calls onTick once right at start, so the first label shows 59, not
            // 60.
            countdownSeconds--;
            String resend = String.format(getString(R.string.resend_verification_after, countdownSeconds));
            resendButton.setText(Html.fromHtml(resend));
            // Passing true disables the button and gives it the grey background for the whole
            // countdown.
            setResendButtonEnabled(true);
        }

        @Override
        public void onFinish() {
            resendButton.setText(isFirstSend ? getString(R.string.send_verification) : getString(R.string.resend_verification));
            // false re-enables the button with the active background.
            setResendButtonEnabled(false);
            // Reset so the next startResendCountdown runs a full 60 s again.
            countdownSeconds = 60;
        }

    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_psw);
		setActTitle(R.string.user_account_find_psw_back);
        initViews();
		// Only a recreated activity (non-null saved state) initialises the SMS SDK here, using
		// keys from ShNative.
		if (savedInstanceState != null) {
			SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
		}
		// Built here so it exists when onResume registers it with the SDK.
		initEventHandler();
		// Runs after initViews because it writes the country label and the phone field.
		initCountry();
	}

	private void initEventHandler() {
		// One handler instance is reused for every register and unregister call, so unregister
		// removes the same object that was registered.
		eventHandler = new ResetPswSmsEventHandler(this);
	}

    /**
     * 加载国家规则
     */
	void onCountryRulesLoaded(ArrayList countryRulesList) {
        // Each entry is a map with "zone" and "rule"; entries missing either are skipped, and the
        // map is created lazily, so it stays null if no entry is usable. Afterwards the current
        // phone field, with all whitespace removed, is validated.
        for (Object o : countryRulesList) {
            HashMap country = (HashMap) o;
            String code = (String) country.get("zone");
            String rule = (String) country.get("rule");
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(rule)) {
                if (countryRules == null) {
                	countryRules = new HashMap();
                }
                countryRules.put(code, rule);
            }
        }
        // For example, "138 0013 8000" becomes "13800138000" before matching.
        String number = phoneEditText.getText().toString().trim().replaceAll("\\s*", "");
        checkPhoneNumber(number, countryCode);
    }
    
    private void checkPhoneNumber(String phone, String countryCode) {
    	// Hides the dialog left open by the phone check or the rule loading before any toast or
    	// confirmation appears.
    	hideLoadingDlg();
    	// Rules are keyed by the bare code, so "+86" becomes "86" before the lookup.
    	if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        if (TextFormatUtils.isEmptyOrNull(phone)) {
            ToastUtils.showToast(this, R.string.smssdk_write_mobile_phone);
        } else if (!matchRules(countryCode, phone)) {
            ToastUtils.showToast(this, R.string.smssdk_write_right_mobile_phone);
        }else {
        	// Only a non-empty number that passes its rule reaches the confirmation dialog.
        	confirmPhoneNumber(phone, countryCode);
        }
    }
    
    // 检查手机号是否匹配规则
    private boolean matchRules(String countryCode, String phoneNum) {
        String rules = countryRules == null ? null : (String) countryRules.get(countryCode);
        // Without a rule for the code the number cannot be checked here and is taken as it is.
        if (rules == null) {
            return true;
        }
        // matches() requires the whole number to fit the rule, not just a substring; the pattern
        // is recompiled on every call.
        Pattern pattern = Pattern.compile(rules);
        Matcher matcher = pattern.matcher(phoneNum);
        return matcher.matches();
    }

    // 确认手机号码
    private void confirmPhoneNumber(String phoneNumber, String countryCode) {
        // The message is the detail text, a newline, then code and number separated by a space,
        // e.g. "86 13800138000".
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.smssdk_make_sure_mobile_detail_normal));
        builder.append("\n");
        builder.append(countryCode + " " + phoneNumber);
        // ResetPswSendCodeClickListener receives the bare code and the number validated here.
        ToastUtils.showConfirmDialog(this, builder.toString(), new ResetPswSendCodeClickListener(this,countryCode, phoneNumber), false);
    }

    // 验证号码发出后回调
    void onVerificationCodeSent(int result, Object data) {
    	// Success is result -1; the tip update is posted as a UI message, while the countdown
    	// starts directly from this call.
    	if (result == -1) { // 成功
            // 获取验证码成功的方法
        	sendEmptyUiMessage(UPDATE_VIEW);
        	startResendCountdown();
        } else {
        	// 根据服务器返回的网络错误
            Message msg = Message.obtain();
            msg.what = SET_AFTER_VERIFY;
            msg.obj = data;
            sendUiMessage(msg);
        } 
    }

    // 处理提交验证码回调
    void onVerificationSubmitted(int result, Object data) {
		// On success, the phone for login is read from the payload's string form parsed as JSON,
		// falling back to submittedPhone when the key is missing or empty; the login then runs in
		// the background.
		if (result == -1) { // 成功
			HashMap<String, Object> userPhoneRes = new HashMap<String, Object>();
            userPhoneRes.put("res", true);
            userPhoneRes.put("page", 2);
            userPhoneRes.put("phone", data);
            String dataStr = data.toString();
            dataStr.replaceAll("=", ":");
            try {
                JSONObject jsonObject = new JSONObject(dataStr);
                if (jsonObject.has("phone")) {
                	resetPhone = jsonObject.getString("phone");
                    if (TextFormatUtils.isEmptyOrNull(resetPhone)) {
                    	resetPhone = submittedPhone;
                    } 
                }else {
                	resetPhone = submittedPhone;
                }
                // resetPhone is set before this message is sent, so the background login sees it.
                sendEmptyBackgroundMessage(LOGIN_BY_PHONE_BACK);
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparsable payload ends in the generic error path, which also hides the
                // loading dialog.
                sendEmptyUiMessage(-1);
            }
        } else { // 失败
            // Any result other than -1 is treated as a wrong code.
            hideLoadingDlg();
            ((Throwable) data).printStackTrace();
            ToastUtils.showToast(this, R.string.user_reset_psw_wrong_verification_code);
        }
    }
    
	/**
	 * Every clickable view shares this activity's onClick, which tells them apart by id.
	 */
	private void initViews() {
		View countryLayout = findView(R.id.ll_user_select_country);
		selectedCountryText = (TextView) findView(R.id.tv_selected_country);
		phoneEditText = (EditText) findView(R.id.et_user_phoneNum);
		cleanPhoneIcon = (ImageView) findView(R.id.iv_clean_phone);
		passwordEditText = (EditText) findView(R.id.et_user_password);
		cleanPasswordIcon = (ImageView) findView(R.id.iv_clean_password);
		sentTipsText = (TextView) findView(R.id.tv_msg_sent_tips);
		verificationEditText = (EditText) findView(R.id.et_user_verification);
		resendButton = (Button) findView(R.id.btn_resend);
		resetButton = (Button) findView(R.id.btn_user_reset);
		
		countryLayout.setOnClickListener(this);
		cleanPhoneIcon.setOnClickListener(this);
		cleanPasswordIcon.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		// Needs the EditText fields assigned above.
		bindInputListeners();
	}
	
    private void bindInputListeners() {
        phoneEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);
        verificationEditText.setOnFocusChangeListener(this);
        phoneEditText.addTextChangedListener(new ResetPswFirstFieldWatcher(this));
        passwordEditText.addTextChangedListener(new ResetPswSecondFieldWatcher(this));
        verificationEditText.addTextChangedListener(new ResetPswThirdFieldWatcher(this));
    }

	
    /**
     * focusedField is 1 for phone, 2 for password, 3 for code and 0 otherwise, as set in
     * onFocusChange; only 1 and 2 have clear icons. For example, lengths 11, 0 and 4 disable the
     * reset button because the password is empty.
     */
    final void onFieldLengthChanged(int focusedField, int phoneLen, int pswLen, int codeLen) {
    	// 设置找回按钮背景
        setResetButtonEnabled(phoneLen == 0 || pswLen == 0 || codeLen == 0);

        switch (focusedField) {
            case 1:
            	// 手机号非空显示清除图标
                cleanPhoneIcon.setVisibility(phoneLen == 0 ? View.GONE : View.VISIBLE);
                break;
            case 2:
            	// 密码非空显示清除图标
                cleanPasswordIcon.setVisibility(pswLen == 0 ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * 设置找回密码背景点击/不可点击
     */
    private void setResetButtonEnabled(boolean enable) {
        // true disables the button with the grey background and false enables it with the blue
        // selector, so callers pass "some field is empty".
        if (enable) {
        	resetButton.setEnabled(false);
        	resetButton.setBackgroundResource(R.drawable.shape_btn_disable);
        } else {
        	resetButton.setEnabled(true);
        	resetButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
        }
    }
    
    /**
     * As in setResetButtonEnabled, true disables. Padding is set after the background because
     * setting a background drawable can reset the view's padding to the drawable's.
     */
    private void setResendButtonEnabled(boolean enable) {
    	if (enable) {
    		resendButton.setEnabled(false);
    		resendButton.setBackgroundResource(R.drawable.shape_btn_disable);
        } else {
        	resendButton.setEnabled(true);
        	resendButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
        }
    	int padding = AppUtils.dpToPx(this, 5);
    	resendButton.setPadding(padding, padding, padding, padding);
    }
    
    
    // 初始化国家信息
    private void initCountry() {
    	// 若为空，使用默认国家ID
    	countryId = "42";
    	// A country id saved in preferences overrides the fixed default; the lookup returns the
    	// name at index 0 and the dial code at index 1.
    	String ccId = AppPrefs.getPrefs().getCurrentCountryId();
        if (!TextFormatUtils.isEmptyOrNull(ccId)) {
            countryId = ccId;
        }
        String[] country = CountryLookup.getCountries(this, countryId);
        // If the lookup fails, countryCode stays unset and the label keeps its layout text.
        if (country != null) {
            countryCode = country[1];
            selectedCountryText.setText( country[0] + "(+" + countryCode + ")");
        }
        // A "phone_num" extra pre-fills the phone field, which also fires the text watcher bound
        // in initViews.
        String phoneNumString = getIntent().getStringExtra("phone_num");
        if (!TextFormatUtils.isEmptyOrNull(phoneNumString)) {
        	phoneEditText.setText(phoneNumString);
        }
    }
    
    /**
     * 点击事件
     */
	@Override
	public void onClick(View view) {
		int id = view.getId();
        // Clear icons act at once; every other click passes the 1-second debounce and a network
        // check first.
        if (R.id.iv_clean_phone == id) {
        	phoneEditText.setText("");
        } else if (R.id.iv_clean_password == id) {
        	passwordEditText.setText("");
        } else {
            long current = System.currentTimeMillis();
            long DIFF_L = current - lastClickTime;
            // The stamp is updated even for rejected clicks: taps at t, t+600 and t+1500 ms accept
            // only the first, since the 600 and 900 ms gaps are both under 1000.
            lastClickTime = current;
            if (DIFF_L < 1000) return;
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtils.showGenericError(this);
                return;
            }
            switch (view.getId()) {
                case R.id.ll_user_select_country: { // 选择国家
                    Intent countryIntent = new Intent(this, CountryListActivity.class);
                    // onActivityResult reads the same two keys back under request code 4.
                    countryIntent.putExtra("country_id", countryId);
                    countryIntent.putExtra("country_rules", countryRules);
                    startActivityForResult(countryIntent, 4);
                    break;
                }
                case R.id.btn_resend: { // 发送验证码
                	// 根据电话号码获取验证码
                    String phone = phoneEditText.getText().toString().trim().replaceAll("\\s*", "");
                    if (TextFormatUtils.isEmptyOrNull(phone)) {
                    	ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                        break;
                    }
                    if(phone.length() < 1 ){
                    	ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                        break;
                    }
                    
                    //发送手机号码
                    showLoadingDlg(R.string.user_checking_phone_num);
                    // The registration check does network I/O, so it runs on the background
                    // handler; the loading dialog stays up until a UI message hides it.
                    Message msg = Message.obtain();
                    msg.what = CHECK_PHONE_NUMBER;
                    msg.obj = phone;
                    sendBackgroundMessage(msg);
                    break;
                }
                case R.id.btn_user_reset: { // 找回密码
                    String phone = phoneEditText.getText().toString().trim().replaceAll("\\s*", "");
                    if (TextFormatUtils.isEmptyOrNull(phone)) {
                    	ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                        break;
                    }
                    if(phone.length() < 1 ){
                    	ToastUtils.showWarning(this, R.string.user_account_input_phone_toast);
                        break;
                    }
                    String psw = passwordEditText.getText().toString().trim().replaceAll("\\s*", "");
                    if (TextFormatUtils.isEmptyOrNull(psw)) {
                    	ToastUtils.showWarning(this, R.string.user_account_input_psw_hint);
                        break;
                    }
                    // Length is counted after removing all whitespace: "abc 12" counts as 5 and is
                    // rejected.
                    if(psw.length() <6 || psw.length() > 20 ){
                    	ToastUtils.showWarning(this, R.string.user_account_input_psw_length);
                        break;
                    }
                    String verificationCode = verificationEditText.getText().toString().trim().replaceAll("\\s*", "");
                    if (TextFormatUtils.isEmptyOrNull(verificationCode)) {
                    	ToastUtils.showWarning(this, R.string.user_account_input_verification_hint);
                        break;
                    }
                    // 加载中
                    showLoadingDlg(R.string.resett_psw_loading);
                    String contryCode = this.countryCode;
                    // The SDK takes the dial code without "+".
                    if (this.countryCode.startsWith("+")) {
                    	contryCode = this.countryCode.substring(1);
                    } 
                    // 记录手机号和密码
                    submittedPhone = phone;
                    // Only the transformed, upper-cased password is kept for the later login; the
                    // submit result arrives asynchronously through the registered SDK event
                    // handler, not here.
                    encryptedPassword = ShNative.getNativeStringAlt(psw).toUpperCase();
                    
                    // 提交验证码
                    SMSSDK.submitVerificationCode(contryCode, phone, verificationCode);
                    break;
                }
            }
        }
    }
    
    /**
     * 回调
     */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Results without data are ignored. A null rules map returned here replaces the loaded one,
      // so the next send requests the list again.
      if (data != null) {
          switch (requestCode) {
              case 4: {
            	  countryId = data.getStringExtra("country_id");
            	  countryRules = (HashMap) data.getSerializableExtra("country_rules");
                  // The dial code comes from SMSSDK.getCountry here but from CountryLookup in
                  // initCountry; both give the name at index 0 and the code at index 1.
                  String[] countryResp = SMSSDK.getCountry(countryId);
                  if (countryResp != null) {
                      countryCode = countryResp[1];
                      selectedCountryText.setText(countryResp[0] + "(+" + countryCode + ")");
                  }
                  break;
              }
          }
      }
  }
  
  /**
   * Runs off the UI thread and reports back only through UI messages, using -1 for any
   * RequestException.
   */
  @Override
  protected void handleBackgroundMessage(Message msg) {
      switch (msg.what) {			
      	  case CHECK_PHONE_NUMBER: {
      		  // 检查手机号是否注册
      		  try {
      			String phone = (String) msg.obj;
      			String countryCode = this.countryCode;
      			// A login call with password "0" serves as the registration check here; only isOk
      			// and isRegistered are read from the result.
      			RegisterResult registerResult = new UserLogin().login(phone, "0", countryCode.startsWith("+") ? countryCode.substring(1) : countryCode);
      			if (registerResult != null && registerResult.isOk()) {
      				if (registerResult.isRegistered()) {  //已注册  // start send message
      					Message message = Message.obtain();
      					message.what = PHONE_REGISTERED;
      					message.obj = phone;
      					sendUiMessage(message);
      				}else {	// 未注册
      					Message message = Message.obtain();
                        message.what = PHONE_UNREGISTERED;
                        message.obj = phone;
                        sendUiMessage(message);
      				}
      			} else {
      				Message message = Message.obtain();
                    message.what = CHECK_PHONE_RESULT;
                    message.obj = registerResult.getError();
                    sendUiMessage(message);
      			}
      		} catch (RequestException e) {
                  e.printStackTrace();
                  sendEmptyUiMessage(-1);
            }
      		  break;
      	  }
      	  case LOGIN_BY_PHONE_BACK: {
      		  try {
				String contryCode = this.countryCode.startsWith("+") ? this.countryCode.substring(1) : this.countryCode;
				LoginApi userApi = new LoginApi();
                // Uses resetPhone and encryptedPassword, which were set on the UI thread before
                // this message was sent.
                UserSession loginResult = userApi.loginByPhone(resetPhone, encryptedPassword, contryCode);
                if (loginResult.isOk()) {
                    // On success the session is saved and the chosen country id is persisted, so
                    // initCountry picks it up next time.
                    LoginUserManager.getInstance().saveLoginState(this, loginResult, 1);
                    AppPrefs.getPrefs().setCurrentCountryId(countryId);
                    sendEmptyUiMessage(OPERATE_COMPLETED);
                }else {
                	Message message = Message.obtain();
                    message.what = LOGIN_ERROR_MESSAGE;
                    message.obj = loginResult.getError();
                    sendUiMessage(message);
                }
			} catch (RequestException e) {
				e.printStackTrace();
                sendEmptyUiMessage(-1);
			}
      		  break;
		  }
      }
  }
  
  /**
   * UI side of the message flow; most cases hide the loading dialog before showing a result.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void handleUiMessage(Message msg) {
      switch (msg.what) {
      	  case LOGIN_ERROR_MESSAGE: {
      		  String error = (String) msg.obj;
      		  if (!TextFormatUtils.isEmptyOrNull(error)) {
      			  ToastUtils.showMessage(this, error);
      		  }else {
      			ToastUtils.showGenericError(this);
      		  }
        	  break;
          }
      	  case OPERATE_COMPLETED: {
      		  UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
            if (user != null) {
                // Accounts still on the default avatar go to profile completion; this screen is
                // not finished, so back returns here.
                if (user.isDefaultAvatar) {
                    hideLoadingDlg();
                    goToFillInInfo();
                } else {
                    goMainFromNotLogined();
                }
            } else {
                hideLoadingDlg();
                ToastUtils.showToast(this, R.string.user_account_data_error);
            }
            break;
          }
      	  case PHONE_UNREGISTERED: {
      		  hideLoadingDlg();
      		  showTurnToRegisterDialog();
      		  break;
      	  }
        case PHONE_REGISTERED: {
      	  hideLoadingDlg();
          String phone = (String) msg.obj;
          // With rules loaded, the number is validated now; otherwise a loading dialog covers the
          // SDK's supported-country request, and onCountryRulesLoaded runs the check once it is
          // handed the list.
          if (countryRules != null && countryRules.size() > 0) { // 有网络数据
              String countryCode = this.countryCode;
              checkPhoneNumber(phone, countryCode);
          } else { // 依然没有数据
          	showLoadingDlg(getString(R.string.loading));
              SMSSDK.getSupportedCountries();
          }
      	  break;
      }
        case UPDATE_VIEW: {
		    hideLoadingDlg();
            // The tip shows the stored dial code and the trimmed phone field as it is now.
            String showText = String.format(getString(R.string.smssdk_message_sent),
                    countryCode, phoneEditText.getText().toString().trim());
            sentTipsText.setText(showText);
            sentTipsText.setVisibility(View.VISIBLE);
            break;
        }
        case SET_AFTER_VERIFY: {
		    hideLoadingDlg();
            Object data = msg.obj;
            ((Throwable) data).printStackTrace();
            // A message that parses as JSON with a non-empty "detail" is shown; anything else
            // gives the network error toast.
            String errorDesc = ((Throwable) data).getMessage();
            try {
		      	JSONObject errorJSON = new JSONObject(errorDesc);
		      	String errorDetail = errorJSON.optString("detail");
		      	if (!TextFormatUtils.isEmptyOrNull(errorDetail)) {
		      		ToastUtils.showMessage(this, errorDetail);
		      		// break leaves the switch, skipping the network error toast.
		      		break;
		      	}
		    } catch (JSONException e) {
		      	e.printStackTrace();
		    }
            ToastUtils.showToast(this, R.string.smssdk_network_error);
            break;
        }
        // Shared failure code from background exceptions and JSON errors.
        case -1: {
			 hideLoadingDlg();
			 ToastUtils.showGenericError(this);
			 break;
        }
      }
  }
  
  
  /**
   * 提示前往注册
   */
  private void showTurnToRegisterDialog() {
	  // Confirm dialog for a phone with no account, with ResetPswNoOpClickListener attached.
	  ToastUtils.showConfirmDialog(this, getString(R.string.user_reset_psw_turn_to_register), new ResetPswNoOpClickListener(this), false);
  }
  
  
  /**
   * 检测FOCUS变化
   */
  @Override
  public void onFocusChange(View v, boolean hasFocus) {
	  // Gaining focus recomputes button and icon state from the trimmed lengths; losing focus
	  // hides that field's clear icon. The code field has no icon, so losing its focus changes
	  // nothing.
	  int id = v.getId();
	  if (hasFocus) {
		  int phoneLen = phoneEditText.getText().toString().trim().length();
		  int pswLen = passwordEditText.getText().toString().trim().length();
		  int codeLen = verificationEditText.getText().toString().trim().length();
		  int focusedView = 0;

		  switch (id) {
		  	  case R.id.et_user_phoneNum:
                  focusedView = 1;
                  break;
		  	  case R.id.et_user_password:
                  focusedView = 2;
                  break;
		  	  case R.id.et_user_verification:
                  focusedView = 3;
                  break;
		  	  default:
                  break;
		  }
		  // focusedView stays 0 for unknown ids, so only the reset button is updated.
		  onFieldLengthChanged(focusedView, phoneLen, pswLen, codeLen);
	 }else {
		 switch (id) {
		 	case R.id.et_user_phoneNum: {
		 		cleanPhoneIcon.setVisibility(View.GONE);
		 		break;
		 	}
		 	case R.id.et_user_password: {
		 		cleanPasswordIcon.setVisibility(View.GONE);
		 		break;
		 	}
		}
	 }
  }
	
  
	@Override
  protected void onResume() {
      try {
          // If registration throws, the SDK is initialised, the UI thread sleeps 2 s, and
          // registration is retried once, without a catch this time.
          SMSSDK.registerEventHandler(eventHandler);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.log("gz", "onResume UserResetPsw:" + e.getMessage());
          SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
          SystemClock.sleep(2000);
          SMSSDK.registerEventHandler(eventHandler);
      }
      super.onResume();
  }


  @Override
  protected void onPause() {
      try {
          // Mirrors onResume, so callbacks stop while the screen is not in front.
          SMSSDK.unregisterEventHandler(eventHandler);
      } catch (Exception e) {
          e.printStackTrace();
          Logger.log("gz", "onPause UserResetPsw:" + e.getMessage());
          SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
          SystemClock.sleep(2000);
          SMSSDK.unregisterEventHandler(eventHandler);
      }
      super.onPause();
  }
  
  
  private void goToFillInInfo() {

      Intent intent = new Intent(this, UserFillInInfoActivity.class);

      startActivity(intent);
  }
  
  
  // 重新获取验证码倒计时
  private void startResendCountdown() {
	  // countdownSeconds * countdownInterval is 60 * 1000 = 60000 ms after a full reset; a new
	  // timer is created on every successful send.
	  new ResendCountdownTimer(countdownSeconds * countdownInterval, countdownInterval).start();
  }
  
  @Override
  public void onDestroy() {
	  // Dismisses any loading dialog still showing so it does not outlive the window.
	  hideLoadingDlg();
    super.onDestroy();
  }
  
  
}
