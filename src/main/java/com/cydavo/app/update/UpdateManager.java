/*
 * Process-wide coordinator for the app's self-update. checkVersion fetches or reuses version data
 * and records it in preferences. startDownload needs that data; it shows a progress dialog and
 * submits the APK download, either directly or after starting the download service.
 * DownloadCallback posts messages to UpdateHandler on the activity's main looper, so the dialog is
 * only touched there. The state field, versionInfo, startTime and apkPath are shared with this
 * package's listener and task classes, and cancelDownload is the common exit for cancel, dismiss
 * and failure.
 */
package com.cydavo.app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cydavo.R;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.UpdateDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.download.DownloadInfo2;
import com.cydavo.common.download.DownloadObserverBase;
import com.cydavo.common.download.DownloadServiceConnector;
import com.cydavo.common.utils.FileUtils;

import java.io.File;

public class UpdateManager {
	/**
	 * Volatile so that the double-checked creation in getInstance publishes a fully built manager;
	 * it is built with the application object as its context.
	 */
	private static volatile UpdateManager instance;
	private UpdateDialog progressDialog;
	private VersionChecker versionChecker;
	private AppPrefs settings;
	private Activity activity;
	
	private final int STATE_IDLE = 0;
	private final int STATE_CHECKED = 1;
	private final int STATE_NEED_UPDATE = 2;
	private final int STATE_UPDATE_READY = 3;
	private final int STATE_DOWNLOADING = 4;
	private final int STATE_CANCELLED = 5;
	private final int STATE_FAILED = 6;
	
	VersionInfo versionInfo;
	long startTime;
	
	/**
	 * Starts as STATE_CHECKED, so the first checkVersion call fetches.
	 */
	private int state = STATE_CHECKED;

	private NotificationManager notificationManager = null;
	private PendingIntent pendingIntent = null;
	
	private UpdateManager(Context context) {
		this.context = context;
		versionChecker = new VersionChecker(context);
		settings = AppPrefs.getPrefs();
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager(ShApplication.getInstance());
				}
			}
		}
		return instance;
	}

	public void clearVersionInfo() {
		versionInfo = null;
	}
	
	public VersionInfo checkVersion() throws RequestException {
		// The four post-fetch states return the cached info when there is one. Without it they
		// fall through and fetch again, like the other three states.
		switch (state) {
		case STATE_UPDATE_READY:
		case STATE_DOWNLOADING:
		case STATE_CANCELLED:
		case STATE_FAILED:
			if (versionInfo != null)
				return versionInfo;
		case STATE_IDLE:
		case STATE_CHECKED:
		case STATE_NEED_UPDATE:
			state = STATE_IDLE;
			versionInfo = versionChecker.fetchVersionInfo();
			// getState is true when the server returned result data; only then are the version
			// details stored. A fetched code above the stored one also sets the launch check flag,
			// e.g. stored 41 and fetched 42.
			if (versionInfo.getState()) {
				state = STATE_UPDATE_READY;
				if (versionInfo.getVersionCode() > settings.getNewVersionCode()) {
					settings.setCheckUpdateLaunch(true);
				}
				FileUtils.ensureDirectory(AppConfig.downloadDir);
				settings.setNewVersionCode(versionInfo.getVersionCode());
				settings.setNewVersionContent(versionInfo.getVersionContent());
				settings.setNewVersionName(versionInfo.getVersionName());
				settings.setNewVersionUrl(versionInfo.getVersionUrl());
			} else {
				state = STATE_NEED_UPDATE;
			}
		}
		return versionInfo;
	}

	/**
	 * Set by startDownload and read by DelayedDownloadTask when it submits later.
	 */
	String apkPath = "";

	private UpdateHandler handler = null;
	Context context;

	private final int MSG_DOWNLOAD_COMPLETE = 0x10001;
	private final int MSG_DOWNLOAD_FAILED = 0x10002;
	private final int MSG_DOWNLOAD_PROGRESS = 0x10003;

	public void startDownload(Activity activity) {
		if (versionInfo == null) {
			throw new IllegalAccessError("请在开始下载之前先进行检测");
		}

		// The handler must exist before any DownloadCallback is created, because callbacks send
		// through it.
		handler = new UpdateHandler(activity.getMainLooper());
		state = STATE_DOWNLOADING;

		this.activity = activity;
		showProgressDialog();
		// Version code 42 gives downloadDir + "v42"; any earlier file at that path is removed
		// first.
		apkPath = AppConfig.downloadDir + "v" + versionInfo.getVersionCode();
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			FileUtils.deleteFile(apkPath);
		}

		// If the service is not connected yet, it is started and submission waits 2000 ms in
		// DelayedDownloadTask.
		if (!DownloadServiceConnector.isConnected()) { // 下载后台服务未启动
			ActivityStack.getInstance().initDownload();
			handler.postDelayed(new DelayedDownloadTask(this), 2000);
		} else {
			DownloadServiceConnector.submitTask(versionInfo.getVersionUrl(), apkPath,
					new DownloadCallback());
		}
	}

	private void showProgressDialog() {
		progressDialog = new UpdateDialog(activity, true);
		progressDialog.setDownloadProgress(0);
		progressDialog.setConfirmClickListener(new CancelClickListener(this));
		// The dialog cannot be cancelled until the download completes. startTime is recorded only
		// when show succeeds, and the listeners measure their 3-second minimum from it.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		try {
			progressDialog.show();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog.setOnDismissListener(new DismissListener(this));
	}
	
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler {
		public UpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOAD_PROGRESS:
				int downloadedPercent = msg.arg1;
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.setDownloadProgress(downloadedPercent);
				break;
			case MSG_DOWNLOAD_COMPLETE:
				// 显示toast提示下载成功
				if (progressDialog != null && progressDialog.isShowing()) {
					// On completion the confirm button switches from cancelling to installing, and
					// the dialog becomes cancelable.
					progressDialog
							.setConfirmButton(
									context.getResources().getString(
											R.string.download_success_to_install),
									new InstallClickListener(this));
					progressDialog.setCancelable(true);
					progressDialog.setDownloadProgress(100);
					ToastUtils.showToast(context, "下载完成");
				}
				break;
			case MSG_DOWNLOAD_FAILED:
				cancelDownload();
				break;
			default:
				break;
			}
		}
	}

	private void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	private void sendMessage(Message message) {
		handler.sendMessage(message);
	}

	class DownloadCallback extends DownloadObserverBase {

		private long downloadedBytes = 0;
		private long totalBytes = 1;

		@Override
		public void onDownloadProgress(DownloadInfo2 downloadInfo, int errorCode) {
			super.onDownloadProgress(downloadInfo, errorCode);
			// 状态5：下载结束；状态4：不更新进度
			if (errorCode == 5) {
				// Completion records STATE_CANCELLED, so a later checkVersion returns the cached
				// info instead of fetching.
				state = STATE_CANCELLED;
				sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
				return;
			} else if (errorCode == 4) {
				return;
			}
			downloadedBytes = downloadInfo.getHaveRead();
			totalBytes = downloadInfo.getFileSize();
			// For example, 512 of 2048 bytes gives 25; the product is computed as a long before
			// the cast.
			int percent = (int) (downloadedBytes * 100 / totalBytes);
			// 更新进度条
			Message msg = new Message();
			msg.arg1 = percent;
			msg.what = MSG_DOWNLOAD_PROGRESS;
			sendMessage(msg);
		}

		@Override
		public void onDownloadFailed(DownloadInfo2 downloadInfo, int errorCode) {
			super.onDownloadFailed(downloadInfo, errorCode);
			// 取消下载
			state = STATE_FAILED;
			sendEmptyMessage(MSG_DOWNLOAD_FAILED);
		}

	}

	/*
	 * 利用对话框：点击取消进行取消下载
	 */
	public void cancelDownload() {
		// Reached from failure, the cancel button and dialog dismissal. A null versionInfo skips
		// only the service cancel, and the dialog field is cleared so a second call does not
		// dismiss again.
		state = STATE_CANCELLED;
		if(versionInfo != null){
			DownloadServiceConnector.cancelTask(versionInfo.getVersionUrl());
		}
		dismissProgressDialog();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}
