/*
 * Verifies a phone number by SMS code and then binds it to a trading account for the trader passed
 * in the intent. onCreate initialises the SMS SDK, wires the inputs and reads the country code and
 * trader. The SDK event handler is registered only between onResume and onPause. Send and verify
 * outcomes enter through onSendResult and onVerifyResult, which pass work to the UI thread, or to
 * the background handler for the binding POST, by message codes. A 60-second countdown governs
 * re-sending the code.
 */
package com.cydavo.app.user.realtrade;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cydavo.R;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.InputItemView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTradeVerificationActivity extends
		ShBaseTitleFragmentActivity implements OnClickListener {
	/**
	 * Seconds left before a resend is allowed; the timer decrements it on each tick and restores
	 * 60 when it finishes.
	 */
	private int countdownSeconds = 60;
	private int countdownIntervalMs = 1000;
	String countryCode;
	private String boundPhone;
	private String countryId;
	/**
	 * Maps a zone code, without its leading plus, to a phone-number regex; created lazily by
	 * applyPhoneRules.
	 */
	HashMap phoneRules;
	private Button verifyButton;
	private TextView sentHint;
	InputItemView phoneInput;
	InputItemView codeInput;
	String phone;
	/**
	 * Chooses the send label rather than the resend label when the countdown ends.
	 */
	boolean firstSend = true;
	TraderInfo trader;

	private TextWatcher phoneWatcher = new PhoneInputWatcher(this);
	private TextWatcher codeWatcher = new CodeInputWatcher(this);
	private OnClickListener phoneClickListener = new SubmitClickListener(this);
	private OnClickListener codeClickListener = new VerificationClickListener(
			this);
	private EventHandler eventHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_trade_verification);
		// The SDK is initialised before the handler is created and before onResume registers it.
		SMSSDK.initSDK(this, ShNative.getNativeKey(),
				ShNative.getNativeKeyAlt());
		initEventHandler();
		initViews();
		loadArguments();
	}

	private void initEventHandler() {
		eventHandler = new SmsEventHandler(this);
	}

	private void initViews() {
		setActTitle(R.string.verification_phone);
		phoneInput = (InputItemView) findView(R.id.phone_input);
		codeInput = (InputItemView) findView(R.id.verification_input);
		sentHint = (TextView) findView(R.id.vfc_code_sent_tv);
		verifyButton = (Button) findView(R.id.verification_btn);
		setVerifyButtonEnabled(true);
		bindListeners();
	}

	private void loadArguments() {
		// Looks up the SDK country entry for a fixed id and keeps its element 1 as countryCode; if
		// the lookup returns null, countryCode stays unset.
		countryId = "42";
		String[] item = SMSSDK.getCountry(countryId);
		if (item != null) {
			countryCode = item[1];
		}
		trader = (TraderInfo) getIntent().getSerializableExtra("trader");
	}

	private void bindListeners() {
		verifyButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(phoneWatcher);
		phoneInput.setOnClickListener(phoneClickListener);
		codeInput.setOnClickListener(codeClickListener);
		codeInput.addTextChangedListener(codeWatcher);
	}

	/**
	 * Disables the verify button while either field is empty; for example, phoneLen 11 with
	 * codeLen 0 disables it. The phase then decides which field's clear icon follows that field's
	 * own length.
	 */
	final void updateButtons(int phase, int phoneLen, int codeLen) {
		setVerifyButtonEnabled(phoneLen == 0 || codeLen == 0);
		switch (phase) {
		case Vfc_send_indout_phase:
			phoneInput
					.setClearIconVisibility(phoneLen == 0 ? View.GONE : View.VISIBLE);
			break;
		case Vfc_input_verify_phase:
			codeInput.setClearIconVisibility(codeLen == 0 ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/**
	 * Entries missing a zone or a rule are skipped, and a later entry for the same zone overwrites
	 * an earlier one. Once the map is built, the current phone is validated against countryCode.
	 */
	void applyPhoneRules(ArrayList rules) {
		for (HashMap item : (ArrayList<HashMap>) rules) {
			String zone = (String) item.get("zone");
			String rule = (String) item.get("rule");
			if (!TextUtils.isEmpty(zone) && !TextUtils.isEmpty(rule)) {
				if (phoneRules == null) {
					phoneRules = new HashMap();
				}
				phoneRules.put(zone, rule);
			}
		}
		String code = countryCode;
		validatePhone(phone, code);
	}

	private void validatePhone(String phone, String country) {
		hideLoadingDlg();
		// A leading plus is stripped so the key matches the zone keys; for example, "+44" becomes
		// "44".
		if (country.startsWith("+")) {
			country = country.substring(1);
		}
		if (TextFormatUtils.isEmptyOrNull(phone)) {
			ToastUtils.showToast(this, R.string.smssdk_write_mobile_phone);
		} else {
			String rule = (String) phoneRules.get(country);
			// matches requires the whole number to fit the zone's regex, not just a substring.
			Pattern p = Pattern.compile(rule);
			Matcher m = p.matcher(phone);
			if (m.matches()) {
				confirmPhone(phone, country);
			} else {
				ToastUtils.showToast(this,
						R.string.smssdk_write_right_mobile_phone);
			}
		}
	}

	void confirmPhone(String phone, String country) {
		StringBuilder builder = new StringBuilder(
				getString(R.string.smssdk_make_sure_mobile_detail_normal));
		builder.append("\n");
		builder.append(country);
		builder.append(" ");
		builder.append(phone);
		String message = builder.toString();
		// The code is sent only if the user confirms the dialog, through SendCodeClickListener
		// with the stripped country and the phone.
		ToastUtils.showConfirmCancelDialog(this, message, new SendCodeClickListener(
				this, country, phone), false);
	}

	void onSendResult(int event, Object data) {
		hideLoadingDlg();
		// Success posts the sent hint to the UI and starts the resend countdown; any other event
		// forwards data to the UI thread as the error payload.
		if (event == SMSSDK.RESULT_COMPLETE) {
			sendEmptyUiMessage(SMSSDK_Send_Complete);
			startCountdown();
		} else {
			Message msg = Message.obtain();
			msg.what = SMSSDK_Send_Error;
			msg.obj = data;
			sendUiMessage(msg);
		}
	}

	void onVerifyResult(int event, Object data) {
		if (event == SMSSDK.RESULT_COMPLETE) {
			String resp = data.toString();
			resp.replaceAll("=", ":");
			try {
				JSONObject jObject = new JSONObject(resp);
				// The bound phone is the phone field of the SDK result when present and non-empty,
				// otherwise the number the user typed; it then goes to the background handler for
				// the server call.
				if (jObject.has("phone")) {
					boundPhone = jObject.getString("phone");
					boundPhone = TextFormatUtils.isEmptyOrNull(boundPhone) ? phone
							: boundPhone;
				} else {
					boundPhone = phone;
				}
				sendBackgroundMessage(Verification_Complete, boundPhone);
			} catch (JSONException e) {
				e.printStackTrace();
				sendEmptyUiMessage(Network_Error);
			}
		} else {
			// On failure, data is treated as a Throwable and the user is told the code was wrong.
			hideLoadingDlg();
			((Throwable) data).printStackTrace();
			ToastUtils
					.showToast(this,
							R.string.user_reset_psw_wrong_verification_code);
		}
	}

	private void startCountdown() {
		// 60 × 1000 ms gives a 60000 ms countdown that ticks once a second.
		ResendTimer timer = new ResendTimer(countdownSeconds
				* countdownIntervalMs, countdownIntervalMs);
		timer.start();
	}

	private void setCodeInputEnabled(boolean enabled) {
		if (enabled) {
			codeInput.setButtonStyle(true, R.drawable.shape_btn_disable);
		} else {
			codeInput.setButtonStyle(false, R.drawable.btn_blue_rounded_rect_selector);
		}
	}

	private void setVerifyButtonEnabled(boolean disable) {
		if (disable) {
			verifyButton.setEnabled(false);
			verifyButton.setBackgroundResource(R.drawable.shape_btn_disable);
		} else {
			verifyButton.setEnabled(true);
			verifyButton.setBackgroundResource(R.drawable.btn_blue_rounded_rect_selector);
		}
	}

	private class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The counter is decremented before formatting, so the first tick already shows 59.
			countdownSeconds--;
			String text = String.format(
					getString(R.string.resend_verification_after,
							countdownSeconds));
			codeInput.setButtonText(Html.fromHtml(text));
			// Passing true applies the disabled drawable to the code input's button for the rest
			// of the countdown.
			setCodeInputEnabled(true);
		}

		@Override
		public void onFinish() {
			int resId = firstSend ? R.string.send_verification
					: R.string.resend_verification;
			codeInput.setButtonText(RealTradeVerificationActivity.this
					.getString(resId));
			// Passing false restores the active style, and the counter reset prepares the next
			// countdown.
			setCodeInputEnabled(false);
			countdownSeconds = 60;
		}

	}

	@Override
	protected void onResume() {
		try {
			// If registration throws, the SDK is re-initialised, the thread sleeps 2000 ms, and
			// registration is retried once; a second failure propagates out of onResume.
			SMSSDK.registerEventHandler(eventHandler);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("gz", "onResume realtradevfc:" + e.getMessage());
			SMSSDK.initSDK(this, ShNative.getNativeKey(),
					ShNative.getNativeKeyAlt());
			SystemClock.sleep(2000);
			SMSSDK.registerEventHandler(eventHandler);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Unregistration uses the same single retry after re-initialising and sleeping as
			// onResume.
			SMSSDK.unregisterEventHandler(eventHandler);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("gz", "onPause realtradevfc:" + e.getMessage());
			SMSSDK.initSDK(this, ShNative.getNativeKey(),
					ShNative.getNativeKeyAlt());
			SystemClock.sleep(2000);
			SMSSDK.unregisterEventHandler(eventHandler);
		}
		super.onPause();
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		// Runs on the background handler. It posts trader_id, the verified phone and uid to the
		// per-user mark-phone URL, then maps an ok status, any other status and a RequestException
		// to UI messages. trader comes from the intent and must be set by now.
		case Verification_Complete:
			String verifiedPhone = (String) msg.obj;
			long userId = AppPrefs.getPrefs().getCurrentUserIdLong();
			String url = ApiUrls.accountCreateMarkPhoneUrl(userId);
			LinkedHashMap<String, Object> reqParams = new LinkedHashMap<String, Object>();
			reqParams.put("trader_id", trader.traderId);
			reqParams.put("phone", verifiedPhone);
			reqParams.put("uid", userId);
			try {
				ArticleStatus status = ResultParser.postForResult(url,
						reqParams, ArticleStatus.class);
				if (status.isOk()) {
					sendEmptyUiMessage(Bind_Phone_Complete);
				} else {
					sendEmptyUiMessage(Bind_Phone_Error);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(Network_Error);
			}
			break;
		}
	}

	/**
	 * Message codes shared by the UI and background handlers; the two phase values select which
	 * clear icon updateButtons manages.
	 */
	private static final int SMSSDK_Send_Complete = 71;
	private static final int SMSSDK_Send_Error = 72;
	private static final int Network_Error = -1;
	private static final int Vfc_input_verify_phase = 3;
	private static final int Vfc_send_indout_phase = 1;
	private static final int Verification_Complete = 73;
	private static final int Bind_Phone_Complete = 74;
	private static final int Bind_Phone_Error = 75;

	@Override
	protected void handleUiMessage(Message msg) {
		// Every UI message first closes the loading dialog.
		hideLoadingDlg();
		switch (msg.what) {
		case SMSSDK_Send_Complete:
			String text = String.format(
					getString(R.string.smssdk_message_sent), countryCode,
					phoneInput.getContent());
			sentHint.setText(text);
			sentHint.setVisibility(View.VISIBLE);
			break;
		case SMSSDK_Send_Error:
			// The throwable's message is parsed as JSON and its detail text is shown; if detail is
			// absent or empty, or the message is not JSON, no toast appears.
			Throwable throwable = (Throwable) msg.obj;
			throwable.printStackTrace();
			try {
				JSONObject jsonObject = new JSONObject(throwable.getMessage());
				String errorDescrip = jsonObject.optString("detail");
				if (!TextFormatUtils.isEmptyOrNull(errorDescrip)) {
					ToastUtils.showToast(this, errorDescrip);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Bind_Phone_Complete:
			ToastUtils
					.showConfirmDialog(
							this,
							getString(R.string.tips_after_phone_vertified_succeed),
							new DownloadClickListener(this), false);
			break;
		case Bind_Phone_Error:
			// A rejected bind shows nothing beyond closing the loading dialog.
			break;
		case Network_Error:
			ToastUtils.showNetworkError(this);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.verification_btn:
			// Stores the typed number in phone so that onVerifyResult can fall back to it.
			phone = phoneInput.getContent();
			if (TextFormatUtils.isEmptyOrNull(phone)) {
				ToastUtils.showHintToast(this,
						R.string.user_account_input_phone_toast);
				return;
			}
			String code = codeInput.getContent();
			if (TextFormatUtils.isEmptyOrNull(code)) {
				ToastUtils.showHintToast(this,
						R.string.user_account_input_verification_hint);
				return;
			}
			showLoadingDlg(R.string.verifying);
			// The country code loses its plus sign, as in validatePhone, before the SDK
			// submission.
			String country = countryCode;
			if (country.startsWith("+")) {
				country = country.substring(1);
			}
			SMSSDK.submitVerificationCode(country, phone, code);
		}
	}

}
