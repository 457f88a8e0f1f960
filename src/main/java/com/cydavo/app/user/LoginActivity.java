/*
 * Serves as the entry screen that sends the user to registration, login or help, each opened as a
 * new activity from a button click. Creation binds the three buttons to this class's own click
 * handler and initializes the SMS SDK. Pressing back exits the whole app through ActivityStack
 * rather than just closing this screen.
 */
package com.cydavo.app.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.cydavo.R;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.user.account.UserLoginActivity;
import com.cydavo.app.user.account.UserRegisterActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.base.BaseWorkerFragmentActivity;

@Deprecated
public class LoginActivity extends BaseWorkerFragmentActivity implements
		View.OnClickListener {

	private View registerView;
	private View loginView;
	private View helpView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finish(); // 被系统杀掉后就不处理了
		}
		setEnableStatusBarColor(false);
		setContentView(R.layout.activity_login);
		AppUtils.setTransparentBars(this);
		setSwipeBackEnable(false);
		bindViews();
		initSmsSdk();
	}

	private void initSmsSdk() {
		// Runs on every creation, so the SDK is set up with the two ShNative keys before the user
		// can open either account screen.
		SMSSDK.initSDK(this, ShNative.getNativeKey(), ShNative.getNativeKeyAlt());
	}

	private void bindViews() {
		registerView = findView(R.id.user_to_register);
		loginView = findView(R.id.user_to_login);
		helpView = findView(R.id.iv_user_help);

		registerView.setOnClickListener(this);
		loginView.setOnClickListener(this);
		helpView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Routes by view id; only the three ids bound in bindViews lead anywhere, and any other id
		// falls through doing nothing.
		switch (v.getId()) {
		case R.id.user_to_register:
			startActivity(new Intent(this,UserRegisterActivity.class));
			break;
		case R.id.user_to_login:
			startActivity(new Intent(this,UserLoginActivity.class));
			break;
		case R.id.iv_user_help:
			startActivity(new Intent(this,UserHelpActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes every activity tracked by ActivityStack before the default back handling finishes
		// this one.
		ActivityStack.getInstance().exitApp();
		super.onBackPressed();
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Left empty: this screen queues no background work.
		;
	}
}
