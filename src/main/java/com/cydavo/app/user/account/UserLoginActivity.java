/*
 * Runs the login screen: phone and password login against the app's own service, plus QQ, WeChat
 * and Weibo login through ShareSDK. A click is dropped if it comes too soon after the last one or
 * if there is no network. Otherwise it either posts code 82 with the phone number and transformed
 * password, or starts a ShareSDK authorization whose onComplete, onError and onCancel callbacks
 * post codes. handleBackgroundMessage turns codes 82, 85, 88 and 91 into OpenLoginApi calls, saves
 * a good session through LoginUserManager and posts a result code. handleUiMessage maps each
 * result code to navigation, a toast or an error dialog.
 */
package com.cydavo.app.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;
import cn.smssdk.gui.CountryListActivity;

import com.cydavo.R;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.ScreenUtils;
import com.cydavo.common.utils.TextFormatUtils;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.OpenLoginApi;
import com.cydavo.app.user.UserFillInInfoActivity;
import com.cydavo.app.user.UserSession;
import com.cydavo.app.utils.CountryLookup;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class UserLoginActivity extends ShBaseTitleFragmentActivity implements
		View.OnClickListener, View.OnFocusChangeListener, PlatformActionListener {
	// 国家码
	private String countryId;
	/**
	 * Dialing code from the last good country lookup; stays null until a lookup succeeds, and the
	 * phone login sends it with any leading "+" removed.
	 */
	private String countryCode;
	/**
	 * Rules map handed to CountryListActivity and read back from its result; null until the picker
	 * has returned once.
	 */
	private HashMap countryRules;

	// 国家展示
	private TextView countryText;;
	// 账号
	EditText phoneEdit;
	// 密码
	EditText passwordEdit;
	// 清除账号图标
	private ImageView clearPhoneIcon;
	// 清除密码图标
	private ImageView clearPasswordIcon;
	// 登录
	private Button loginButton;
	// 电话号码
	private String phoneNum;
	/**
	 * Set on the login click just before code 82 is posted, because the background handler reads
	 * this field and phoneNum rather than the edit boxes.
	 */
	private String passwordHash;
	/**
	 * Time of the previous debounced click; every click except register and the two clear icons
	 * updates it, whether or not that click went through.
	 */
	private long lastClickTime;
	// 加载框
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		setActTitle(R.string.user_login);
		initViews();
		setSwipeBackEnable(false);
		// SMSSDK is set up here with keys from ShNative, before the country picker or
		// SMSSDK.getCountry in onActivityResult can be reached.
		SMSSDK.initSDK(this, ShNative.getNativeKey(),
				ShNative.getNativeKeyAlt());
		// Runs after initViews because it writes into countryText and phoneEdit.
		loadCachedInfo();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// 头部注册
		TextView rightTv = (TextView) findView(R.id.title_bar_right_tv);
		rightTv.setText(R.string.user_register);
		rightTv.setVisibility(View.VISIBLE);
		View leftRl = findView(R.id.title_bar_left_iv);
		leftRl.setVisibility(View.GONE);

		// 选择国家
		View countrySel = findView(R.id.ll_user_select_country);
		countryText = (TextView) findView(R.id.tv_selected_country);
		// 账号
		phoneEdit = (EditText) findView(R.id.et_user_phoneNum);
		// 清理账号图标
		clearPhoneIcon = (ImageView) findView(R.id.iv_clean_phone);
		// 密码
		passwordEdit = (EditText) findView(R.id.et_user_password);
		// 清理密码图标
		clearPasswordIcon = (ImageView) findView(R.id.iv_clean_password);
		// 登录按钮
		loginButton = (Button) findView(R.id.btn_user_login);
		// 重置密码
		TextView resetPsw = (TextView) findView(R.id.tv_reset_psw);
		// QQ登录
		View qqLoginView = findView(R.id.v_qq_login);
		// 微信登录
		View wechatLoginView = findView(R.id.v_wechat_login);
		// 微博登录
		View sinaLoginView = findView(R.id.v_sina_login);

		// 注册
		rightTv.setOnClickListener(this);
		// 国家
		countrySel.setOnClickListener(this);
		// 清理账号图标
		clearPhoneIcon.setOnClickListener(this);
		// 清理密码图标
		clearPasswordIcon.setOnClickListener(this);
		// 登录按钮
		loginButton.setOnClickListener(this);
		// QQ登录
		qqLoginView.setOnClickListener(this);
		// 微信登录
		wechatLoginView.setOnClickListener(this);
		// 微博登录
		sinaLoginView.setOnClickListener(this);
		// 重置密码
		resetPsw.setOnClickListener(this);

		// Focus and text listeners are attached only after every field they touch has been looked
		// up.
		bindListeners();
	}

	// 绑定监听器
	private void bindListeners() {
		// 账号和密码本身的焦点
		phoneEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		// 输入数据监听
		phoneEdit.addTextChangedListener(new LoginPhoneWatcher(this));
		passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final int id = v.getId();
		if (hasFocus) {
			// Trimmed lengths, so a field holding only spaces counts as empty.
			final int phoneLen = phoneEdit.getText().toString().trim().length();
			final int passwordLen = passwordEdit.getText().toString().trim()
					.length();
			switch (id) {
			// 账号
			case R.id.et_user_phoneNum:
				updateClearIcons(true, phoneLen, passwordLen);
				break;
			// 密码
			case R.id.et_user_password:
				updateClearIcons(false, phoneLen, passwordLen);
				break;
			default:
				break;
			}
		} else {
			switch (id) {
			// 账号
			case R.id.et_user_phoneNum:
				// Losing focus hides that field's clear icon whatever the field holds.
				clearPhoneIcon.setVisibility(View.GONE);
				break;
			// 密码
			case R.id.et_user_password:
				clearPasswordIcon.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 着意操作的是，是否显示清除按钮
	 */
	final void updateClearIcons(boolean isPhone, int phoneLen, int passwordLen) {
		// The button is disabled when either field is empty: phoneLen 11 and passwordLen 0
		// disables it, while 11 and 6 enables it.
		final boolean disable = phoneLen == 0 || passwordLen == 0;
		// 更新登录按钮
		updateLoginButton(disable);
		// 账号
		if (isPhone) {
			clearPhoneIcon
					.setVisibility(phoneLen == 0 ? View.GONE : View.VISIBLE);
		} else {
			// 密码
			clearPasswordIcon.setVisibility(passwordLen == 0 ? View.GONE
					: View.VISIBLE);
		}
	}

	/**
	 * 加载缓存信息
	 */
	private void loadCachedInfo() {
		// Fallback id, used only when no country id has been saved by an earlier successful phone
		// login.
		countryId = "42";
		final String currentCounId = AppPrefs.getPrefs().getCurrentCountryId();
		if (!TextFormatUtils.isEmptyOrNull(currentCounId)) {
			countryId = currentCounId;
		}
		// The result is read as a pair: index 0 is the display name and index 1 is the dialing
		// code.
		String[] country = CountryLookup.getCountries(this, countryId);
		// A null lookup leaves countryCode unset, and a later phone login then shows an error
		// until a country is chosen.
		if (country != null) {
			// 国家+电话码
			countryCode = country[1];
			// A lookup of {"Name", "1"} shows "Name(+1)".
			countryText.setText(country[0] + "(+" + countryCode + ")");
		}
		// 上次登录用户信息
		String loginAcct = AppPrefs.getPrefs().getLoginPhoneNum();
		if (!TextFormatUtils.isEmptyOrNull(loginAcct)) {
			phoneEdit.setText(loginAcct);
		}
		// 外部传入的登录信息
		String outAcct = getIntent().getStringExtra("phone");
		if (!TextFormatUtils.isEmptyOrNull(outAcct)) {
			phoneEdit.setText(outAcct);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 注册
		if (R.id.title_bar_right_tv == id) {
			startActivity(UserRegisterActivity.class);
		} else if (R.id.iv_clean_phone == id) {
			// 清理账号
			phoneEdit.setText("");
		} else if (R.id.iv_clean_password == id) {
			// 清理密码
			passwordEdit.setText("");
		} else {
			// Debounce: a click counts only if at least 1000 ms have passed since the previous
			// click. Taps at 0, 600 and 1700 ms give gaps of 600 and 1100, so the second tap is
			// dropped and the third goes through.
			final long currentTime = System.currentTimeMillis();
			final long gap = currentTime - lastClickTime;
			lastClickTime = currentTime;
			if (gap >= 1000) {
				// The network check also blocks the country picker and the reset-password link,
				// not just the logins.
				if (!NetworkUtils.isNetworkAvailable(this)) {
					ToastUtils.showDefaultError((Context) this);
				} else {
					switch (id) {
					// QQ授权
					case R.id.v_qq_login:
						// ShareSDK is set up again before every platform lookup; a null platform
						// leaves no dialog showing.
						ShareSDK.initSDK(this);
						final Platform plat = ShareSDK.getPlatform(this,
								QZone.NAME);
						if (plat != null) {
							showLoadingDialog(R.string.login_loading);
							plat.setPlatformActionListener(this);
							plat.SSOSetting(false);
							// Starts authorization; the outcome comes back through onComplete,
							// onError or onCancel on this activity, which was set as the listener
							// just above.
							plat.showUser(null);
						}
						break;
					// 微信授权
					case R.id.v_wechat_login:
						ShareSDK.initSDK(this);
						final Platform wxplat = ShareSDK.getPlatform(this,
								Wechat.NAME);
						if (wxplat != null) {
							showLoadingDialog(R.string.login_loading);
							wxplat.setPlatformActionListener(this);
							wxplat.SSOSetting(false);
							wxplat.showUser(null);
						}
						break;
					// 微博授权
					case R.id.v_sina_login:
						ShareSDK.initSDK(this);
						final Platform weiboplat = ShareSDK.getPlatform(this,
								SinaWeibo.NAME);
						if (weiboplat != null) {
							showLoadingDialog(R.string.login_loading);
							weiboplat.setPlatformActionListener(this);
							weiboplat.SSOSetting(false);
							weiboplat.showUser(null);
						}
						break;

					// 国家选择
					case R.id.ll_user_select_country:
						Intent intent = new Intent(this,
								CountryListActivity.class);
						intent.putExtra("country_id", countryId);
						intent.putExtra("country_rules", countryRules);
						// Request code 22 is the one that onActivityResult handles.
						startActivityForResult(intent, 22);
						break;
					// 登录
					case R.id.btn_user_login:
						// 账号
						String phone = phoneEdit.getText().toString().trim()
								.replaceAll("\\s*", "");
						if (TextFormatUtils.isEmptyOrNull(phone)
								|| phone.length() < 1) {
							ToastUtils.showWarning(this,
									R.string.user_account_input_phone_toast);
							return;
						}
						String psw = passwordEdit.getText().toString().trim()
								.replaceAll("\\s*", "");
						if (TextFormatUtils.isEmptyOrNull(psw)) {
							ToastUtils.showWarning(this,
									R.string.user_account_input_psw_hint);
							return;
						}
						showLoadingDialog(R.string.login_loading);
						this.phoneNum = phone;
						// Only the ShNative-transformed, upper-cased form of the password is kept
						// for the request.
						passwordHash = ShNative.getNativeStringAlt(psw)
								.toUpperCase();
						sendEmptyBackgroundMessage(82);
						break;
					// 重置密码
					case R.id.tv_reset_psw:
						Intent i = new Intent(this, UserResetPswActivity.class);
						String phoneNum = phoneEdit.getText().toString().trim()
								.trim().replaceAll("\\s*", "");
						if (!TextFormatUtils.isEmptyOrNull(phoneNum)) {
							// The cleaned number is passed on only when present, so the reset
							// screen starts empty otherwise.
							i.putExtra("phone_num", phoneNum);
						}
						startActivity(i);
						break;
					default:
						break;
					}

				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result with no data leaves the current country as it was.
		if (data != null) {
			switch (requestCode) {
			case 22:
				countryId = data.getStringExtra("country_id");
				countryRules = (HashMap) data.getSerializableExtra("country_rules");
				// After a pick the country comes from SMSSDK.getCountry, whereas at start it comes
				// from CountryLookup; a null result keeps the old code but still stores the new
				// countryId and rules.
				String[] country = SMSSDK.getCountry(countryId);
				if (country != null) {
					// 国家码
					countryCode = country[1];
					countryText.setText(country[0] + "(+" + countryCode + ")");
				}
				break;
			}
		}
	}

	/**
	 * Carries the authorized platform and its serialized profile from onComplete to the background
	 * handler inside Message.obj.
	 */
	class PlatformLoginResult {
		Platform platform;// 授权平台信息
		String userInfoJson;// 授权用户信息
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendEmptyUiMessage(61);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		sendEmptyUiMessage(62);
		Message msg = Message.obtain();
		PlatformLoginResult result = new PlatformLoginResult();
		result.platform = platform;
		// Code 60 is the fallback when the platform is not one of the three or res is null. The
		// background handler relays it as UI code 60, which shows the authorization-failed toast.
		msg.what = 60;
		if (SinaWeibo.NAME.equals(platform.getName())) {
			if (res != null) {
				// The profile map becomes JSON and is cached per platform; codes 87, 89 and 93
				// clear that cache again when the server login fails.
				result.userInfoJson = new JSONObject(res).toString();
				AppPrefs.getPrefs().setSinaLoginSourceData(result.userInfoJson);
				msg.what = 91;
				msg.obj = result;
			}
		} else if (QZone.NAME.equals(platform.getName())) {
			if (res != null) {
				result.userInfoJson = new JSONObject(res).toString();
				AppPrefs.getPrefs().setQqLoginSourceData(result.userInfoJson);
				msg.what = 85;
				msg.obj = result;
			}
		} else if (Wechat.NAME.equals(platform.getName())) {
			if (res != null) {
				result.userInfoJson = new JSONObject(res).toString();
				AppPrefs.getPrefs()
						.setWechatLoginSourceData(result.userInfoJson);
				msg.what = 88;
				msg.obj = result;
			}
		}
		sendBackgroundMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (platform != null) {
			// For WeChat with action 8 and no error message, the dialog is closed, a retry hint is
			// shown, the cached account is removed, and code 60 is skipped. If the toast call
			// throws, code 63 shows the same hint from handleUiMessage instead.
			if (action == 8
					&& Wechat.NAME.equals(platform.getName())
					&& t.getMessage() == null) {
				hideLoadingDlg();
				// 微信提示再登录一次
				try {
					ToastUtils.showToast(this, R.string.wechat_login_error_tips);
				} catch (Exception e) {
					e.printStackTrace();
					sendEmptyUiMessage(63);
				}
				// 清除本地缓存
				platform.removeAccount();
				return;
			} else {
				// Any other error also drops the platform's cached authorization before reporting
				// failure.
				platform.removeAccount();
			}
		}
		sendEmptyUiMessage(60);
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// 授权失败
		case 60:
			sendEmptyUiMessage(60);
			break;
		// 手机号登录
		case 82: {
			try {
				// 去掉+号
				String countryCode = this.countryCode;
				if (countryCode == null) {
					// With no country, code 84 is sent without a message, so handleUiMessage falls
					// back to the default error toast.
					sendEmptyUiMessage(84);
					break;
				}
				if (countryCode.startsWith("+")) {
					countryCode = countryCode.substring(1);
				}
				OpenLoginApi loginApi = new OpenLoginApi();
				UserSession loginSession = loginApi.loginByPassword(phoneNum,
						passwordHash, ScreenUtils.getDeviceId(this),
						countryCode);
				if (loginSession.isOk()) {
					LoginUserManager.getInstance().saveLoginState(this,
							loginSession, 1);
					// The country id is saved only after a successful login, so the next start
					// preselects it in loadCachedInfo.
					AppPrefs.getPrefs().setCurrentCountryId(countryId);
					sendEmptyUiMessage(83);
				} else {
					Message msg2 = Message.obtain();
					msg2.what = 84;
					msg2.obj = loginSession.getError();
					sendUiMessage(msg2);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				// A failed request becomes code -1, which closes the dialog and shows the default
				// error toast.
				sendEmptyUiMessage(-1);
			}
			break;
		}
		// 腾讯QQ登录
		case 85: {
			try {
				PlatformLoginResult result = (PlatformLoginResult) msg.obj;
				Platform plat = result.platform;
				new OpenLoginApi();
				OpenLoginApi loginApi = new OpenLoginApi();
				// The server login uses the user id and token kept in ShareSDK's platform store,
				// plus the profile JSON cached in onComplete.
				UserSession qqSession = loginApi.loginByQq(plat.getDb()
						.getUserId(), plat.getDb().getToken(),
						result.userInfoJson);
				if (qqSession.isOk()) {
					// Each route passes its own value as saveLoginState's last argument: 1 for
					// phone, 3 for QQ, 4 for WeChat and 2 for Weibo.
					LoginUserManager.getInstance().saveLoginState(this,
							qqSession, 3);
					sendEmptyUiMessage(86);
				} else {
					Message msg2 = Message.obtain();
					msg2.what = 87;
					msg2.obj = qqSession.getError();
					sendUiMessage(msg2);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		}
		// 微信登录
		case 88: {
			try {
				PlatformLoginResult result = (PlatformLoginResult) msg.obj;
				Platform plat = result.platform;
				OpenLoginApi loginApi = new OpenLoginApi();
				UserSession wechatSession = loginApi.loginByWeChat(plat.getDb()
						.getUserId(), plat.getDb().getToken(),
						result.userInfoJson);
				if (wechatSession.isOk()) {
					LoginUserManager.getInstance().saveLoginState(this,
							wechatSession, 4);
					sendEmptyUiMessage(90);
				} else {
					Message msg2 = Message.obtain();
					msg2.what = 89;
					msg2.obj = wechatSession.getError();
					sendUiMessage(msg2);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		}
		// 微博登录
		case 91: {
			try {
				PlatformLoginResult result = (PlatformLoginResult) msg.obj;
				Platform plat = result.platform;
				String uid = plat.getDb().getUserId();
				String token = plat.getDb().getToken();
				OpenLoginApi loginApi = new OpenLoginApi();
				UserSession sinaSession = loginApi.loginByWeibo(uid, token,
						result.userInfoJson);
				if (sinaSession.isOk()) {
					LoginUserManager.getInstance().saveLoginState(this,
							sinaSession, 2);
					sendEmptyUiMessage(92);
				} else {
					Message msg2 = Message.obtain();
					msg2.what = 93;
					msg2.obj = sinaSession.getError();
					sendUiMessage(msg2);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		}
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		// 登录结果
		case 83:
		case 86:
		case 92:
			UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
			if (user != null) {
				if (user.isDefaultAvatar) {
					// The button is re-enabled before leaving, so it is usable if the user comes
					// back to this screen.
					updateLoginButton(false);
					goToFillInInfo();
				} else {
					goMainFromNotLogined();
				}
			} else {
				ToastUtils.showToast(this, R.string.user_account_data_error);
			}
			break;
		// 微信登录成功
		case 90:
			goMainFromNotLogined();
			break;
		// error
		case 84:
			hideLoadingDlg();
			// The payload can be null, as in the missing-country case, and then the default error
			// toast is shown.
			String errorMsg = (String) msg.obj;
			if (!TextFormatUtils.isEmptyOrNull(errorMsg)) {
				ToastUtils.showToast((Context) this, errorMsg);
			} else {
				ToastUtils.showDefaultError((Context) this);
			}
			break;
		case 87:
			hideLoadingDlg();
			// After the error dialog, the QQ authorization and its cached profile JSON are both
			// cleared, so the next attempt authorizes from scratch; codes 89 and 93 do the same
			// for WeChat and Weibo.
			String error = getErrorMessage(String.valueOf(msg.obj));
			showErrorDialog(error);
			ShareSDK.initSDK(this);
			Platform plat = ShareSDK.getPlatform(this, QZone.NAME);
			if (plat != null) {
				plat.removeAccount();
			}
			AppPrefs.getPrefs().setQqLoginSourceData("");
			break;
		case 89:
			hideLoadingDlg();
			String wechatError = getErrorMessage(String.valueOf(msg.obj));
			showErrorDialog(wechatError);
			ShareSDK.initSDK(this);
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			if (wechat != null) {
				wechat.removeAccount();
			}
			AppPrefs.getPrefs().setWechatLoginSourceData("");
			break;
		case 93:
			hideLoadingDlg();
			String weiboError = getErrorMessage(String.valueOf(msg.obj));
			showErrorDialog(weiboError);
			ShareSDK.initSDK(this);
			Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (weibo != null) {
				weibo.removeAccount();
			}
			AppPrefs.getPrefs().setSinaLoginSourceData("");
			break;
		// 微信授权再试一次
		case 63:
			ToastUtils.showToast(this, R.string.wechat_login_error_tips);
			break;
		// error
		case 60:
			hideLoadingDlg();
			ToastUtils.showToast(this, R.string.authorize_failed);
			break;
		// 授权取消
		case 61:
			hideLoadingDlg();
			ToastUtils.showToast(this, R.string.authorize_canceled);
			break;
		// 网络错误
		case -1:
			hideLoadingDlg();
			ToastUtils.showDefaultError((Context) this);
			break;
		}
	}

	/**
	 * 取出错误提示
	 */
	private String getErrorMessage(String msg) {
		// An empty or null message is replaced by the generic login-failed text.
		return TextFormatUtils.isEmptyOrNull(msg) ? getString(R.string.login_failed)
				: msg;
	}

	/**
	 * 出错弹出框
	 */
	private void showErrorDialog(String message) {
		ToastUtils.showDialog(this, getString(R.string.tip), message, null,
				false);
	}

	/**
	 * 更新登录按钮状态
	 */
	private void updateLoginButton(boolean loginButtonDisable) {
		if (loginButtonDisable) {
			loginButton.setEnabled(false);
			loginButton.setBackgroundResource(R.drawable.shape_btn_disable);
		} else {
			loginButton.setEnabled(true);
			loginButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
		}
	}

	/**
	 * 跳转完善信息界面
	 */
	private void goToFillInInfo() {
		hideLoadingDlg();
		Intent nameInfoIntent = new Intent(this, UserFillInInfoActivity.class);
		startActivity(nameInfoIntent);
		hideLoadingDlg();
	}

	private void showLoadingDialog(int msgResId) {
		// Each call builds a new dialog and replaces the reference that hideLoadingDlg dismisses.
		loadingDialog = new LoadingDialog(this, true, true);
		loadingDialog.setMessage(msgResId);
		try {
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideLoadingDlg() {
		// Besides the base class's own dialog, this closes the one made by showLoadingDialog.
		// Clearing the reference afterwards makes a second call do nothing.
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
		hideLoadingDlg();
		// When this is the only activity on ActivityStack and it is the top one, the whole app is
		// exited before super.onDestroy runs.
		if (ActivityStack.getInstance().getActivityCount() == 1) {
			if ("UserLoginActivity".equals(ActivityStack.getInstance()
					.getTopActivity().getClass().getSimpleName())) {
				ActivityStack.getInstance().exitApp();
			}
		}
		super.onDestroy();
	}
}
