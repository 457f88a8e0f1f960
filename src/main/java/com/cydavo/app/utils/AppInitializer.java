/*
 * Sets up the app's third-party services and shared helpers. initSdks applies the analytics debug
 * flag, starts the JPush SDK with a default notification style, and configures the global
 * ImageLoader. Getui push and ShareSDK start through their own entry points. The static debug flag
 * is shared by the analytics setup and the per-activity hooks, so the analytics debug mode and
 * page tracking stay in step. The logo and image-directory helpers use external storage when
 * AppConfig reports it available, and fall back to internal files otherwise.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.cydavo.R;
import com.cydavo.app.stats.Analytics;
import com.cydavo.common.download.AppImageDownloader;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.FileUtils;
import com.igexin.sdk.PushManager;

import java.io.File;

/**
 * Initializes third-party components.
 */
public class AppInitializer {

    /**
     * Read by applyDebugMode and by both activity hooks, so changing it affects the analytics
     * debug mode and page tracking together.
     */
    private static boolean debug = false;

    public static void initSdks(Context context) {
        applyDebugMode();
        AppInitializer.initJPush(context);
        initImageCache(context);
    }

    public static void initPushService(final Context context) {
        initGetui(context);
    }

    private static void applyDebugMode() {
        Analytics.setDebugMode(debug);
    }

    private static void initJPush(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
        
        // Registered as the default builder, so it styles every JPush notification that does not
        // name another builder.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.push;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_LIGHTS;  //设置为指示灯
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    private static void initImageCache(Context context) {
        // Images are cached on disk without a size limit, under names made from the MD5 of their
        // key. Five threads load them, and LIFO order serves the most recently requested image
        // first. Only one decoded size per image is kept in memory.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "StockHero/cache/.image/");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new Md5FileNameGenerator()))
                .imageDownloader(new AppImageDownloader(context))
                .build();
        // ImageLoader is a singleton, and it must be initialized here before any display call is
        // made on it.
        ImageLoader.getInstance().init(config);
    }


    private static void initGetui(Context context) {
        PushManager.getInstance().initialize(context);
        // Push is turned on only when Getui reports it off, so repeated calls leave an enabled
        // service as it is.
        if (!PushManager.getInstance().isPushTurnedOn(context)) {
            PushManager.getInstance().turnOnPush(context);
        }
    }

    public static void initShareSdk(Context context){
        ShareSDK.initSDK(context);
    }

    public static String getLogoPath(Context context,String logopath) {
        String filepath ;
        // With external storage the logo sits in AppConfig.imageDir, whose directories
        // resetImageDir creates. Otherwise it goes under the app's internal files directory.
        if(AppConfig.isSdCardAvailable()) {
            filepath = AppConfig.imageDir+logopath;
            resetImageDir();
        }else{
            filepath  =  context.getFilesDir().getAbsolutePath() + "/" + logopath;
        }

        try {
            // The bundled logo is written as PNG only when the file does not exist yet, and later
            // calls reuse it. Any failure is only printed, so the returned path may point to a
            // missing or incomplete file.
            if(!FileUtils.exists(filepath)){
                FileUtils.createFile(filepath, 0);
                BitmapUtils.saveBitmap(BitmapUtils.loadResourceBitmap(context, R.drawable.app_logo), filepath, Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filepath;
    }

    /**
     * Creates AppConfig.imageDir when external storage is available, and does nothing otherwise.
     */
    public static void resetImageDir(){
        if(AppConfig.isSdCardAvailable()) {
            FileUtils.isReadable(AppConfig.imageDir);
            FileUtils.makeDirs(AppConfig.imageDir);

        }
    }

    /**
     * Page start and end run only outside debug mode.
     */
    public static void onActivityResume(Activity activity) {
        if (!debug) {
            Analytics.onPageStart(activity.getClass().getName());
        }
        // Analytics onResume and onPause run in every mode, one pair per activity.
        Analytics.onResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        if (!debug) {
            Analytics.onPageEnd(activity.getClass().getName());
        }
        Analytics.onPause(activity);
    }

    public static void dispatchTouch(Activity activity, MotionEvent ev) {
    }
}
