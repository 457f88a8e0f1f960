package com.cydavo.app.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.LaunchResponse;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.entry.AdInfo;
import com.cydavo.app.entry.PollData;
import com.cydavo.app.poll.PollAlarm;
import com.cydavo.app.poll.PollManager;
import com.cydavo.app.poll.PollService;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.update.VersionInfo;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppConstants;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.UpdateDialog;
import com.cydavo.common.base.BaseWorkerFragmentActivity;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.FileUtils;
import com.cydavo.common.utils.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for the home screen: owns polling, the update check, the launch-ad prefetch, local
 * broadcast registration and double-back-to-exit. Subclasses react to broadcasts through
 * handleBroadcast.
 */
public class BaseHomeActivity extends BaseWorkerFragmentActivity {

    /**
     * Read once in onCreate; a later login or logout does not change it for this instance, so
     * polling and the mine tab follow the state at creation.
     */
    protected boolean loggedIn = false;  
    private long lastBackPressTime = 0;
    // 是否正在更新用户数据 
    private boolean refreshing = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired or the
     * receiver outlives the activity.
     */
    private BroadcastReceiver localReceiver= new ActionReceiver(this);
    PollManager pollManager;
    /**
     * Guards unbindService in stopPolling; unbinding a connection that was never bound throws.
     */
    boolean serviceBound = false;
    private ServiceConnection serviceConnection = new PollServiceConnection(this);
    /**
     * Static reference to the live home activity, cleared in onDestroy; holding it past that point
     * would leak the activity.
     */
    public static Activity foregroundActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already in place for anything the base class runs
        // during creation.
        foregroundActivity = this;
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        ActivityStack.getInstance().pushActivity(this);
        loggedIn = LoginChecker.isLoggedIn();
        if(loggedIn){
            // Polling is started only for a user logged in at creation time.
            startPolling();
        }
        registerActionReceiver();
        // 检查更新
        sendEmptyBackgroundMessage(15);
        // 延迟加载开屏广告
        sendEmptyBackgroundMessageDelayed(14, 1200L);
        AppInitializer.initPushService(this.getApplicationContext());
    }
    

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case 15: {
            // 检查更新
            checkAppUpdate();
            break;
        }
        case 4101001: {
            // 检查配置切换
            ActivityStack.getInstance().loadPreferences();
            break;
        }
        case 14: {
            // 开屏广告
            loadLaunchAd();
            break;
        }
        case 11: {
            // 如果用户自动登录失败，尝试再次登录
            refreshing = true;
            if(LoginUserManager.getInstance().autoLogin(this,true)){
                // 如果自动登录成功，更新界面
                sendEmptyUiMessage(12);
            }
            refreshing = false;
            break;
        }
        }
    }

    private void checkAppUpdate() {
        UpdateManager manager = UpdateManager.getInstance();
        // 如果有网络连接，检查应用
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                manager.clearVersionInfo();
                VersionInfo versionInfo = manager.checkVersion();
                // A dialog is shown only when the server version is newer than the installed one
                // and also newer than the version the user chose to skip. Example: installed 40,
                // skipped 41, server 41 gives no dialog; server 42 gives one.
                if (versionInfo.getVersionCode() > AppUtils.getVersionCode(this) && versionInfo.getVersionCode() > AppPrefs
                        .getPrefs().getVersionCodeNot2Update()) {
                    Message message = Message.obtain();
                    message.obj = versionInfo;
                    message.what = 13;
                    // Runs on the background thread, so the dialog is handed to the UI thread
                    // through message 13.
                    sendUiMessage(message);
                    
                }
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void startPolling() {
        long frequency = ShApplication.getInstance().getSystemConfig().getLoopFrequency();
        // Enforces a lower bound: a configured 10 becomes 30, while 45 stays 45.
        if (frequency <= 30) {
            frequency = 30;
        }
        pollManager = PollManager.getInstance();
        pollManager.setUser(LoginUserManager.getInstance().getLoginUser());
        Intent serviceIntent = new Intent(this, PollService.class);
        serviceIntent.setAction("com.cydavo.action.pull");
        // Scheduled before binding, so the alarm is in place even if the bind fails.
        PollAlarm.schedulePoll(this, frequency,false);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cydavo.action.edit_viewpoint");
        filter.addAction("com.cydavo.action.user_info_edit");
        filter.addAction("com.cydavo.poll_result");
        filter.addAction("com.cydavo.action.stock_alarm");
        filter.addAction("com.cydavo.action.read_message");
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
    }
    
    // 由子类处理收到的本地广播
    protected void handleBroadcast(Context context, Intent broadcastIntent) {
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        scheduleUserRefresh();
        checkLogoPrefix();
    }
    
    protected void scheduleUserRefresh() {
        // Retries only when the user was logged in at creation but the manager reports no login,
        // and no retry is already running. Removing pending 11s first keeps at most one in the
        // queue.
        if (loggedIn &&  !refreshing && !LoginUserManager.getInstance().isLoggedIn()) {
            removeBackgroundMessages(11);
            sendEmptyBackgroundMessage(11);
        }
    }
    
    private void checkLogoPrefix() {
        if(ShApplication.getInstance().getSystemConfig().getLogoPrefix() == null ){
            // Re-reads preferences while the logo prefix is missing; removing the pending message
            // first avoids stacking repeats on each resume.
            removeBackgroundMessages(4101001);
            sendEmptyBackgroundMessage(4101001);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        foregroundActivity = null;
        stopPolling();
        // Stores the last poll result so it can be read back under the "poll" key after this
        // activity is gone.
        savePollResult();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }
    
    private void stopPolling() {
        if (serviceBound){
            try{
                unbindService(serviceConnection);
            }catch (Exception e){}
        }
        PollAlarm.cancelPoll(this);
        stopService( new Intent(this, PollService.class));
    }
    
    private void savePollResult() {
        // pollManager is only set when polling started, meaning the user was logged in at
        // creation.
        if (pollManager == null) {
            return;
        }
        PollData entry = pollManager.getCachedEntry(LoginUserManager.getInstance().getLoginUser());
        if (entry != null) {
            CacheManager.saveObject(this, entry, "poll");
        }
    }
    
    private void loadLaunchAd() {
        String launchAdUrl = ApiUrls.adUrl();
        try {
            LaunchResponse result = (LaunchResponse) CacheManager.loadObject(this, "launch_ad", true);
            // With no cached ad the params stay null, so the request carries no ad_ver; with one,
            // the server receives the cached version.
            Map<String,String> params = null;
            if (result != null) {
                params = new LinkedHashMap<String,String>();
                params.put("ad_ver", result.getAdVer());
            }
            LaunchResponse response = ResultParser.postForResult(launchAdUrl, params,LaunchResponse.class);
            // On a failed request the cached ad's image is fetched again only if its file is no
            // longer on disk. Only the first launch entry is used.
            if (response == null || !response.isOk()) {
                // 如果开屏广告还没有
                if (result != null && result.getLaunch() != null && result.getLaunch().length > 0) {
                    AdInfo info = result.getLaunch()[0];
                    if (info != null) {
                        String fileName = new Md5FileNameGenerator().generate(info.imgUrl);
                        String localPath = AppConstants.imageCacheDir + fileName;
                        if (!FileUtils.exists(localPath)) {
                            ImageLoaderUtils.cacheImage(info.imgUrl);
                        }
                    }
                }
            } else {
                if (response.getLaunch() != null && response.getLaunch().length > 0) {
                    AdInfo info = response.getLaunch()[0];
                    if (info != null) {
                        ImageLoaderUtils.cacheImage(info.imgUrl);
                        // The response is cached only after an image is queued, so an empty launch
                        // list never replaces the cached ad.
                        CacheManager.saveObject(this, response, "launch_ad", true);
                    }
                }
            }
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        case 13: {
            VersionInfo versionInfo = (VersionInfo) msg.obj;
            showUpdateDialog(versionInfo);
            break;
        }
        }
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        UpdateDialog dialog = new UpdateDialog(this, false);
        dialog.setTitleText(String.format(getString(R.string.update_to), versionInfo.getVersionName()));
        dialog.setContentText(versionInfo.getVersionContent());
        dialog.setConfirmClickListener(new UpdateConfirmListener(this,dialog));
        dialog.setLaterClickListener(new UpdateCancelListener(this, versionInfo, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    
    /* 双击退出UI */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press only shows a tip. A second press within 2000 ms exits the whole
            // app through ActivityStack, not just this activity.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showToast(this, R.string.exit_app_tip);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().exitApp();
            }
            // Consumes every back ACTION_DOWN, so super never finishes the activity on back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
