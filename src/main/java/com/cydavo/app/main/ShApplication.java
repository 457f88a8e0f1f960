package com.cydavo.app.main;

import android.content.res.Resources;
import android.os.Handler;

import com.cydavo.R;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.base.MultiProcessApplication;
import com.cydavo.app.entry.AppConfig;
import com.cydavo.app.entry.ExchangeConfig;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.utils.AppInitializer;
import com.cydavo.app.utils.ObjectFileStore;
import com.cydavo.app.utils.ShNative;
import com.cydavo.common.base.BaseApplication;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * Application object for a multi-process app; native, SDK and main-thread setup runs only in the
 * main process.
 */
public class ShApplication extends MultiProcessApplication {

    private boolean backgroundMode;
    private static String avatarSizeParams;
    private static String logoPrefixCache;
    private static boolean testMode;
    private long mainThreadId;
    private Handler mainHandler;
    private String token;
    private AppConfig systemConfig;
    private ExchangeConfig appConfig;
    static {
        System.loadLibrary("sh");
    }

    public static ShApplication getInstance() {
        return (ShApplication) (BaseApplication.getApp());
    }

    public static ShApplication getCurrentProcessName() {
        return getInstance();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes skip this block, so mainHandler stays null there and runOnMainThread
        // must not be called from them.
        if (isMainProcess()) {
            // init native
            ShNative.initAppNative(this);
            ShNative.initPushNative(this);

            ActivityStack.getInstance().onAppStart(this);
            
            // 初始化Sdks 
            AppInitializer.initSdks(this);
            
            mainThreadId = Thread.currentThread().getId();
            // Created on the main thread, so the Handler is bound to the main looper.
            mainHandler = new Handler();
        }
    }

    public void setBackgroundMode(boolean mode) {
        backgroundMode = mode;
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public void toggleBackgroundMode() {
        if (getInstance().isBackgroundMode()) {
            getInstance().setBackgroundMode(false);
        } else {
            getInstance().setBackgroundMode(true);
        }
    }

    /**
     * Cached after the first call. A null prefix is not cached, so the lookup repeats until a
     * value exists; a later config change is not picked up once one is cached.
     */
    public static String getLogoPrefix2() {
        if (logoPrefixCache == null) {
            logoPrefixCache = getInstance().getSystemConfig().getLogoPrefix();
        }
        return logoPrefixCache;
    }

    public static String getAvatarUrlParams() {
        if (avatarSizeParams == null) {
            int avatarSize = getInstance().getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            avatarSizeParams = String.format(getInstance().getString(R.string.user_avatar_img_url_params),
                    avatarSize, avatarSize);
        }
        return avatarSizeParams;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }
    
    public static Resources getAppResources(){
        return getInstance().getResources();
    }

    public ExchangeConfig getAppConfig() {
        // The field is cleared on every call, so each call re-reads "pre_config" from disk and a
        // value passed to setAppConfig is never returned.
        appConfig = null;
        if(appConfig == null){
            appConfig = new ExchangeConfig();
            String json = (String) ObjectFileStore.loadObjectFromFile(this, "pre_config");
            if (!TextFormatUtils.isEmptyOrNull(json)) {
                appConfig.loadFromJson(json);
            }
        }
        return appConfig;
    }
    
    public ExchangeConfig getExchangeRate() {
        return getAppConfig();
    }

    public void setAppConfig(ExchangeConfig appConfig) {
        this.appConfig = appConfig;
    }
    
    public AppConfig getSystemConfig() {
        if(systemConfig == null){
            systemConfig = new AppConfig();
            // Same "pre_config" store as getAppConfig, parsed into a different type. An empty or
            // missing file leaves default values.
            String json = (String) ObjectFileStore.loadObjectFromFile(this, "pre_config");
            if (!TextFormatUtils.isEmptyOrNull(json)) {
                systemConfig.fromJson(json);
            }
        }
        return systemConfig;
    }
    
    public void setSystemConfig(AppConfig systemConfig) {
        this.systemConfig = systemConfig;
    }

    public String getToken() {
        if(token == null){
            token = AppPrefs.getPrefs().getLoginCookie();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public static long getRefreshInterval(){
        long interval = getInstance().getSystemConfig().getRefreshTime();
        if(interval <= 0){
            interval = 10;
        }
        // Returns milliseconds, using a default of 10 s when the config is zero or negative.
        // Example: 5 gives 5000, and 0 gives 10000.
        return interval * 1000;
    }
    public void runOnMainThread(Runnable action){
        long callThreadId = Thread.currentThread().getId();
        // Off the main thread the action is posted and runs later; on the main thread it runs
        // immediately and synchronously.
        if(callThreadId != mainThreadId){
            mainHandler.post(action);
        }else{
            action.run();
        }
    }
}
