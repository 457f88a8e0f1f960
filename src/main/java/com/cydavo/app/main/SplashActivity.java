/*
 * Runs the launch screen: it may show a cached launch ad, then does its startup work through
 * background message 29 and leaves through a UI message. prepareInBackground clears stale
 * expression images and logs in, waits out the ad delay plus 500 ms, then picks the exit: 4103001
 * swaps the ad for a four-page guide, 30 opens the profile fill-in screen and 28 calls goMain. The
 * guide views are found in setupViews under the same check that sends 4103001,
 * getLaunchGuidePage() below 1, and the guide's buttons set that value to 1.
 */
package com.cydavo.app.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.cydavo.R;
import com.cydavo.app.api.model.LaunchResponse;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.entry.AdInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.setting.SettingApi;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.UserFillInInfoActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.CirclePageIndicator;
import com.cydavo.app.views.IndexPagerAdapter;
import com.cydavo.app.views.text.ExpressionSpanBuilder;
import com.cydavo.common.base.BaseWorkerFragmentActivity;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.FileUtils;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends BaseWorkerFragmentActivity implements View.OnClickListener {

	private View splashRoot;
	private ImageView adImageView;
	private View adView;
	private View guideView;

	/**
	 * Set only in onCreate and when onResume starts a refresh; shouldRefreshAd measures the
	 * elapsed time from it.
	 */
	private long lastPausedMillis;

	/**
	 * Stays 0 unless showLaunchAd displays an ad, so with no ad the startup wait is just the 500
	 * ms margin.
	 */
	private long adDisplayMillis;

	/**
	 * Null unless a cached ad was shown; a tap on the ad image does nothing while it is null.
	 */
	private AdInfo launchAd;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_splash);
		setupViews();
		loadLaunchAd();
		// 开始初始化
		sendEmptyBackgroundMessage(29);
		// Device info is reported only while the first-in flag is set; clearNewUserFlag clears it
		// only on success, so a failed report is retried next launch.
		if (AppPrefs.getPrefs().getFirstin()) {
			sendEmptyBackgroundMessage(31);
		}
		// The flag is cleared right after, so the shortcut is requested once.
		if (AppPrefs.getPrefs().getCreateShortcut()) {// 创建快捷方式
			createShortcut();
			AppPrefs.getPrefs().setCreateShortcut(false);

		}
		lastPausedMillis = System.currentTimeMillis();
	}

	private void setupViews() {
		adImageView = ViewInjector2.findView(this, R.id.splsh_ad_iv);
		adImageView.setOnClickListener(this);
		// Guide views are looked up only until the guide has been passed; otherwise adView,
		// splashRoot and guideView stay null, and 4103001, which uses them, is sent under the same
		// check.
		if (AppPrefs.getPrefs().getLaunchGuidePage() < 1) {
			adView = ViewInjector2.findView(this, R.id.ad_v);
			splashRoot = ViewInjector2.findView(this, R.id.splash_activity_rl);
			guideView = ViewInjector2.findView(this, R.id.guide_v);
			View passGuideTv = ViewInjector2.findView(this, R.id.pass_guide_tv);
			passGuideTv.setOnClickListener(this);
			View experienceImmediately = ViewInjector2.findView(this, R.id.experience_immediately_tv);
			experienceImmediately.setOnClickListener(this);

			CirclePageIndicator indicator = ViewInjector2.findView(this, R.id.indicator);
			ViewPager guidePages = ViewInjector2.findView(this, R.id.guide_vp);
			ArrayList<View> childViews = new ArrayList<View>();
			int[] pageIds = { R.drawable.launch_guide_page1, R.drawable.launch_guide_page2, R.drawable.launch_guide_page3,
					R.drawable.launch_guide_page4 };
			for (int index = 0; index < pageIds.length; index++) {
				View view = new View(this);
				view.setBackgroundResource(pageIds[index]);
				childViews.add(view);
			}
			guidePages.setAdapter(new IndexPagerAdapter(this, childViews));
			indicator.setViewPager(guidePages);
			indicator
					.setOnPageChangeListener(new GuidePageListener(this, pageIds, passGuideTv, experienceImmediately));
		}

	}

	private void loadLaunchAd() {
		// A cached ad is read only when there is no network; with a network nothing is shown here.
		if (!Logger.isNetworkAvailable()) {// 没有网络,读取缓存
			LaunchResponse response = (LaunchResponse) CacheManager.loadObject(this, "launch_ad", true);
			if (response != null) {
				AdInfo[] adInfos = response.getLaunch();
				if (adInfos != null && adInfos.length > 0) {
					showLaunchAd(adInfos[0]);
				}
			}
		}
	}

	private void showLaunchAd(AdInfo adInfo) {
		String key = new Md5FileNameGenerator().generate(adInfo.imgUrl);
		String localCacheFilePath = AppConfig.imageCacheDir + key;
		// validTimestamp is in seconds, so a value of 100 keeps the ad until 100000 ms; past that
		// the cached image file is deleted.
		if (System.currentTimeMillis() - adInfo.validTimestamp * 1000L <= 0) {
			// The image comes only from the local cache file named by the MD5 of its URL; a null
			// bitmap leaves launchAd null.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(ImagePicker.pathToFileUri(localCacheFilePath));
			if (bitmap != null) {
				launchAd = adInfo;
				// delay is in seconds, so 3 gives 3000 ms.
				adDisplayMillis = launchAd.delay * 1000L;
				adImageView.setImageBitmap(bitmap);
				Analytics.onEventWithLabel(this, "ad_launch_show", launchAd.adid);
			}
		} else {
			FileUtils.deleteFile(localCacheFilePath);
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// 29 runs the startup work and 31 the device report; other codes are ignored.
		switch (msg.what) {
		case 29:
			prepareInBackground();
			break;
		case 31:
			clearNewUserFlag();
			break;
		}
	}

	private void prepareInBackground() {
		long prepareStart = System.currentTimeMillis();
		initExpressionCache();
		boolean isLoginedBefore = LoginChecker.isLoggedIn();
		boolean loginState = false;
		// autoLogin runs only for a user who was logged in before; any exception leaves loginState
		// false, which routes to 28.
		try {
			if (isLoginedBefore) {
				loginState = LoginUserManager.getInstance().autoLogin(this, true);
			} else {
				ActivityStack.getInstance().loadPreferences();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		long adjustValue = 500L;
		long prepareTime = System.currentTimeMillis() - prepareStart;
		// For example, a 3000 ms ad delay and 1200 ms of work gives a sleep of 2300 ms; work
		// taking 4000 ms skips the sleep.
		if (prepareTime < (adDisplayMillis + adjustValue)) {
			try {
				Thread.sleep(adDisplayMillis + adjustValue - prepareTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (AppPrefs.getPrefs().getLaunchGuidePage() < 1) {
			sendEmptyUiMessage(4103001);

		} else {
			if (loginState) {
				UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
				if (user != null) {
					// A logged-in user still on the default avatar is sent to fill in a profile.
					if (user.isDefaultAvatar) {
						sendEmptyUiMessage(30);
					} else {
						sendEmptyUiMessage(28);
					}
				} else {// 特殊异常提示给用户
					// Logged in but with no user object, the user is warned and still sent on with
					// 28.
					ToastUtils.showToast(this, R.string.user_account_data_error);
					sendEmptyUiMessage(28);
				}
			} else {
				sendEmptyUiMessage(28);
			}
		}
	}

	private void initExpressionCache() {
		int savedCacheVersionCode = AppPrefs.getPrefs().getFaceStyleVersion();
		// Runs only while the stored value is below 370, and it stores the app's version code at
		// once, so it does not repeat once that code is 370 or higher.
		if (savedCacheVersionCode < 370) {
			// 清理缓存
			AppPrefs.getPrefs().setFaceStyleVersion(AppUtils.getVersionCode((Context) this));
			final Resources res = getResources();
			final int topicSize = res.getDimensionPixelSize(R.dimen.viewpoint_expression_size);
			final int reviewSize = res.getDimensionPixelSize(R.dimen.review_expression_size);
			// Each expression name is cached at two pixel sizes, so both files are deleted by
			// rebuilding the cache path from the URI for each size.
			Iterator<String> values = ExpressionSpanBuilder.expressionNames.values().iterator();
			Md5FileNameGenerator keyGenerator = new Md5FileNameGenerator();
			while (values.hasNext()) {
				String name = values.next();
				// 清理topic表情缓存
				String topicPath = AppUtils.getImageCachePath(this,
						ExpressionSpanBuilder.buildExpressionUri(name, topicSize), keyGenerator);
				FileUtils.deleteFile(topicPath);
				// 清理review缓存
				String replyPath = AppUtils.getImageCachePath(this,
						ExpressionSpanBuilder.buildExpressionUri(name, reviewSize), keyGenerator);
				FileUtils.deleteFile(replyPath);
			}
		}

	}

	// 清除新用户标识
	private void clearNewUserFlag() {
		SettingApi settingApi = new SettingApi();
		try {
			if (settingApi.reportDeviceInfo(this).isSuccess()) {
				AppPrefs.getPrefs().setFirstin(false);
			}
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

	// 创建快捷方式
	private void createShortcut() {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 快捷图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.app_logo);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// The shortcut relaunches this activity as a MAIN / LAUNCHER intent.
		Intent intent1 = new Intent(getApplicationContext(), SplashActivity.class);
		intent1.setAction(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent1);
		// 发送广播
		sendBroadcast(shortcutIntent);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case 28:
			goMain();
			break;
		case 30:// 判断用户个人资料是否设置过
			goToUserInfo();
			break;
		// Hides the ad, shows the guide on white, and restores the system bars hidden in onCreate.
		case 4103001:
			adView.setVisibility(View.GONE);
			guideView.setVisibility(View.VISIBLE);
			splashRoot.setBackgroundColor(UiHelper.getColor3(R.color.white));
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			break;
		}
	}

	private void goToUserInfo() {
		Intent intent = new Intent(this, UserFillInInfoActivity.class);
		startActivity(intent);
		// Finishing keeps back navigation from returning to the splash.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Coming back after more than 10 s reruns the startup work and routing; the timer is reset
		// first.
		if (shouldRefreshAd()) {
			lastPausedMillis = System.currentTimeMillis();
			sendEmptyBackgroundMessage(29);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back exits the whole app rather than stepping back.
		ActivityStack.getInstance().exitApp();
		finish();
	}

	private boolean shouldRefreshAd() {
		// Integer division: 10999 ms gives 10, which is not over 10, so at least 11000 ms must
		// pass.
		return (System.currentTimeMillis() - lastPausedMillis) / 1000 > 10;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_guide_tv:
		case R.id.experience_immediately_tv:
			sendEmptyUiMessage(28);
			// Marks the guide as passed, so later launches skip it and route with 28 or 30.
			AppPrefs.getPrefs().setLaunchGuidePage(1);
			break;
		case R.id.splsh_ad_iv:
			// Opens the ad only when one was shown and it has a URL, then finishes the splash.
			if (launchAd != null && !TextFormatUtils.isEmptyOrNull(launchAd.adUrl)) {
				Navigator.openAdWeb(this, launchAd.adUrl);
				Analytics.onEventWithLabel(this, "ad_launch_click", launchAd.adid);
				finish();
			}
			break;
		}
	}
}
