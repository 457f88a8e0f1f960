/*
 * Keeps a process-wide list of live activities and runs app start-up and shut-down around it.
 * getInstance creates one instance lazily and stores the application object that exitApp and
 * loadPreferences use for system services and file storage. Activities register through
 * pushActivity and leave through removeActivity. exitApp, getTopActivity and finishOtherActivities
 * then act on that list. onAppStart connects the download service and syncs the stored user's
 * databases, and loadPreferences fetches settings that savePreferences stores and installs on the
 * application.
 */
package com.cydavo.app.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydavo.app.entry.AppConfig;
import com.cydavo.app.entry.ExchangeConfig;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserPreferences;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ObjectFileStore;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.download.DownloadService;
import com.cydavo.common.download.DownloadServiceConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Activity 堆栈管理类
 */
public final class ActivityStack {

	/**
	 * Raw list of registered activities in push order, so the last element is treated as the top;
	 * entries are matched by identity and stay until removed.
	 */
	private List activities = new ArrayList();

	/**
	 * Static, so the application stored by the first construction is the one every later call
	 * uses.
	 */
	private static ShApplication instance;

	private static ActivityStack sInstance;

	private DownloadServiceConnector.ServiceBinding downloadTask = null;

	private ActivityStack(ShApplication app) {
		instance = app;
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two instances.
	 */
	public static synchronized ActivityStack getInstance() {
		if (sInstance == null) {
			ShApplication app = ShApplication.getInstance();
			sInstance = new ActivityStack(app);
		}
		return sInstance;
	}

	public void onAppStart(Context context) {
		initDownload();
		// A stored id of 0 means no user is saved, so the database sync is skipped.
		long uid = AppPrefs.getPrefs().getCurrentUserIdLong();
        if(uid != 0) {
            UserProfile2 profile = new UserProfile2();
            profile.uid = uid;
            LoginUserManager.getInstance().syncUserDatabases(context, profile);
        }

		ShApplication.setTestMode(AppPrefs.getPrefs().getShowStockLogo());
	}

	public void initDownload() {
		if(!DownloadServiceConnector.isConnected()){
			downloadTask = DownloadServiceConnector.connect(ShApplication.getInstance());
		}
	}

	public void exitApp() {
		NotificationManager notificationManager = (NotificationManager) instance
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(74565);

		instance.stopService(new Intent(instance, DownloadService.class));
		DownloadServiceConnector.disconnect(downloadTask);
		LoginUserManager.getInstance().setLoggedIn(false);
		// Iterates over a copy because a finishing activity may call removeActivity, which would
		// change the live list mid-iteration and throw ConcurrentModificationException.
		List copyActivities = new ArrayList(activities);
		Iterator iterator = copyActivities.iterator();
		while (iterator.hasNext()) {
			((Activity) iterator.next()).finish();
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * Adds act only if that same object is not already present, so pushing it twice still leaves
	 * one entry.
	 */
	public void pushActivity(Activity act) {
		boolean noneMatch = true;
		Iterator iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (((Activity) iterator.next()) == act) {
				noneMatch = false;
				break;
			}
		}

		if (noneMatch)
			activities.add(act);
	}

	public void removeActivity(Activity act) {
		boolean find = false;
		Iterator iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (((Activity) iterator.next()) == act) {
				find = true;
				break;
			}
		}
		if (find)
			activities.remove(act);
	}

	public void openSplash(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public Activity getTopActivity() {
		// On an empty list the index is -1 and get throws IndexOutOfBoundsException, so callers
		// need at least one registered activity.
		int index = activities.size() - 1;
		return (Activity) activities.get(index);
	}
	public Activity getActivity(int index) {
		return (Activity) activities.get(index);
	}

	public int getActivityCount() {
		return activities.size();
	}

	public void loadPreferences() {
		try {
			String url = ApiUrls.systemSettingUrl();
			UserPreferences pref = ResultParser.postForResult(url, UserPreferences.class);
			// A null response, a failed status or missing preference text leaves the current
			// config untouched; request errors are only logged.
			if (pref != null && pref.isOk() && pref.getPreferences() != null)
				savePreferences(instance, pref.getPreferences());
		} catch (RequestException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the raw text under the name pre_config, then parses the same text twice: into an
	 * AppConfig set as the system config and an ExchangeConfig set as the app config.
	 */
	public void savePreferences(Context context, String data) {
		ObjectFileStore.saveObjectToFile(context, data,
				"pre_config");
		AppConfig config = new AppConfig();
		config.fromJson(data);

		ExchangeConfig preferences = new ExchangeConfig();
		preferences.loadFromJson(data);
		ShApplication.getInstance().setSystemConfig(config);
		ShApplication.getInstance().setAppConfig(preferences);
	}

	public void finishOtherActivities() {
		// Finishes and removes every activity except the last one. Example: with three entries, i
		// runs 0, 1, 2 against total 3, so indices 0 and 1 are finished and removed and index 2
		// stays. total is read before the loop so removals do not change which entry is kept. Null
		// entries are skipped and stay in the list.
		int total = getActivityCount();
		int i = 0;
		ListIterator iterator = activities.listIterator();
		while (iterator.hasNext()) {
			Activity activity = (Activity) iterator.next();
			if (activity != null && i != total - 1) {
				activity.finish();
				iterator.remove();
			}
			++i;
		}
	}
}
