/*
 * Static helpers for the app's package and manifest data, dp conversion, image-cache file paths,
 * translucent and tinted system bars, screen content height, opening URLs, clipboard copy,
 * detecting a debug signing certificate and looking up drawable IDs by name. Three static caches
 * persist for the process: the status bar height, the first DisplayMetrics seen and a name-to-ID
 * map for drawables. Each is filled on first successful use and then reused, so later calls skip
 * the lookup. Most methods catch their own exceptions and return a default instead of throwing.
 */
package com.cydavo.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.cydavo.R;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.MD5Util;
import com.cydavo.common.utils.TextFormatUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class AppUtils {

    // 状态栏高度缓存
    private static int statusBarHeight = -1;
    
    /**
     * 获取当前App版本号.
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays -1 when the package is not found. The lookup uses the fixed package name
        // "com.cydavo", not context.getPackageName().
        int versionCode = -1;
        try {
            PackageInfo packInfo =
                    context.getPackageManager().getPackageInfo("com.cydavo",
                            PackageManager.GET_CONFIGURATIONS);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前App版本名称.
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Default returned when the package lookup fails.
        String versionName = "1.0";
        try {
            PackageInfo packInfo =
                    context.getPackageManager().getPackageInfo("com.cydavo",
                            PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获得下划线连接的版本名称.
     * 
     * @param context
     * @return
     */
    public static String getVersionNameUnderscore(Context context) {
        // String.replace takes "." literally, not as a regex, so "2.3.1" becomes "2_3_1".
        return getVersionName(context).replace(".", "_");
    }

    /**
     * 获取AndroidManifest中定义的meta-data.
     * 
     * @param context
     * @return
     */
    public static String getMetaDataValue(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing or non-integer key, so this only holds for
            // integer meta-data; e.g. an Integer 5 gives "5".
            int value0 = appInfo.metaData.getInt(key);
            value = String.valueOf(value0);
            // Only a value stored as an Integer keeps that result; anything else, or a missing
            // key, goes to the string lookup.
            if (!(appInfo.metaData.get(key) instanceof Integer)) {
                value = appInfo.metaData.getString(key);
            }
        } catch (NameNotFoundException e) {
        }
        // Covers a failed package lookup (value still "") and a missing key (getString gives
        // null); both fall back to the fixed default.
        if (TextFormatUtils.isEmptyOrNull(value)) {
            value = "32529";
        }
        return value;
    }

    /**
     * 获得当前App标签的文字.
     * 
     * @param context
     * @return
     */
    public static String getAppLabel(Context context) {
        String appLabel = null;
        try {
            ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Resolves the label string resource declared for the application; stays null if the
            // package lookup fails.
            appLabel = context.getString(appInfo.labelRes);
        } catch (NameNotFoundException e) {
        }
        return appLabel;
    }

    /**
     * 判断指定Context是否在后台运行.
     * 
     * @param context
     * @return
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is asked for, so the check looks at a single top activity.
        List<RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        // Any failure, such as an empty task list, falls through to the final return and reports
        // the app as in the background.
        try {
            if (context.getPackageName().equals(
                    taskInfoList.get(0).topActivity.getPackageName())) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * DisplayMetrics from the first context passed to dpToPx, kept for the process lifetime.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * dp转px，注意，DisplayMetrics一般情况下不会发生变化，因此在内存中缓存起来.
     * 
     * @param dpValue
     * @return
     */
    public static int dpToPx(Context context, int dpValue) {
        // Filled once from whichever context arrives first and reused afterwards.
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        // applyDimension multiplies by the display density and the cast truncates: at density 2.0,
        // 24 dp gives 48 px; at 1.5, 3 dp gives 4.5, cut to 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                displayMetrics);
    }

    /**
     * 获取url对应的图片缓存文件路径.
     * 
     * @param url
     */
    public static String getImageCachePath(Context context, String url) {
        // Empty or null URLs have no cache path and return null.
        if (TextFormatUtils.isEmptyOrNull(url)) {
            return null;
        }
        // The file name is the MD5-based name the image loader generates for the URL, placed in
        // the app's own ".image" cache directory.
        File rootDir = StorageUtils.getOwnCacheDirectory(context, "StockHero/cache/.image/");
        String imageCachePath =
                new StringBuilder(rootDir.getAbsolutePath()).append(File.separator)
                        .append(new Md5FileNameGenerator().generate(url)).toString();
        return imageCachePath;
    }

    /**
     * Same as the overload above, but the caller supplies the Md5FileNameGenerator.
     */
    public static String getImageCachePath(Context context, String url,
            Md5FileNameGenerator hasher) {
        if (TextFormatUtils.isEmptyOrNull(url)) {
            return null;
        }
        File rootDir = StorageUtils.getOwnCacheDirectory(context, "StockHero/cache/.image/");
        String imageCachePath =
                new StringBuilder(rootDir.getAbsolutePath()).append(File.separator)
                        .append(hasher.generate(url)).toString();
        return imageCachePath;
    }

    /**
     * 将url转换为Hash后的文件名称.
     * 
     * @param url
     * @return
     */
    public static String getHashedUrlPath(String url) {
        // Returns null for an empty or null URL.
        if (TextFormatUtils.isEmptyOrNull(url)) {
            return null;
        }
        // No separator is inserted between the directory constant and the hash, so the constant's
        // own trailing character decides the final path.
        return AppConfig.HASHED_FILE_DIR + new MD5Util().getMD5ofStr(url);
    }

    /**
     * 设置Activity的导航栏是否透明.
     * 
     * @param activity
     * @param on
     */
    public static void setTranslucentNavigation(Activity activity, boolean on) {
        // The translucent-bar flag is only applied on API 19 and above; older versions are left
        // untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = activity.getWindow();
            if (on) {
                // Passing the flag as both value and mask sets only that bit and leaves the other
                // window flags as they were.
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    /**
     * 设置Activity的状态栏是否透明.
     * 
     * @param activity
     * @param on
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // API 19 and above only; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = activity.getWindow();
            if (on) {
                win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * 设置状态栏和导航栏透明.
     * 
     * @param activity
     */
    public static void setTransparentBars(Activity activity) {
        // Status bar first, then navigation bar; each is ignored below API 19.
        setTranslucentStatus(activity, true);
        setTranslucentNavigation(activity, true);
    }

    /**
     * 设置状态栏背景色.
     * 
     * @param activity
     * @param colorResId
     */
    public static void setStatusBarTint(Activity activity, int colorResId) {
        // The status bar is made translucent before tint is enabled, and every call creates a
        // fresh StatusBarTintHelper for the activity.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(activity, true);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(activity);
            tintHelper.setStatusBarTintEnabled(true);
            tintHelper.setStatusBarTintResource(colorResId);
        }
    };

    /**
     * 设置导航栏背景色.
     * 
     * @param activity
     * @param colorResId
     */
    public static void setNavigationBarTint(Activity activity, int colorResId) {
        // Mirrors setStatusBarTint for the navigation bar: translucency first, then a new tint
        // helper with the given color resource.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentNavigation(activity, true);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(activity);
            tintHelper.setNavigationBarTintEnabled(true);
            tintHelper.setNavigationBarTintResource(colorResId);
        }
    }

    /**
     * 获得Activity的内容区域高度，即屏幕总高度-状态栏高度.
     * 
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    public static int getContentHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int contentHeight = 0;
        // This local shadows the static cache. It is -1 only when the reflective lookup failed,
        // and then the app's own dimension resource is used instead.
        int statusBarHeight = getStatusBarHeight(activity);
        if (statusBarHeight == -1) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        }
        // Display.getSize exists from API 13; older versions use the deprecated getHeight. For
        // example, a height of 1920 with a 72 px status bar gives 1848.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            contentHeight = size.y - statusBarHeight;
        } else {
            contentHeight = display.getHeight() - statusBarHeight;
        }

        return contentHeight;
    }
    
    /**
     * 此方法用来获取状态栏的高度
     * 
     * @return statusBarHeight 状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Stays -1 if the reflective lookup fails. A failure leaves the static cache at -1 too, so
        // the next call tries again.
        int statusBarHeight2 = -1;
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }
        try {
            // Reads the status_bar_height field of the platform's internal dimen class by
            // reflection to get a resource ID, then converts it to pixels with this activity's
            // resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight2 = activity.getResources().getDimensionPixelSize(height);
            statusBarHeight = statusBarHeight2;
        } catch (Exception e) {
            Logger.d(" get status bar height fail");
            e.printStackTrace();
        }
        return statusBarHeight2;
    }
    
    /**
     * 在浏览器中打开url.
     * 
     * @param context
     * @param url
     */
    public static void openUrlInBrowser(Context context, String url) {
        // Blank URLs are ignored. NEW_TASK lets a non-Activity context start the browser, and
        // failures such as no app handling the URL are only logged.
        if (!TextFormatUtils.isBlank(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 复制文字至剪切板.
     * 
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String labelText, CharSequence text) {
        try {
            // Below API 11 the older android.text clipboard is used, and labelText is ignored
            // there; from API 11 the text is stored as a labelled plain-text ClipData. Any failure
            // is swallowed.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clip =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
            } else {
                android.content.ClipboardManager clip =
                        (android.content.ClipboardManager) context
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(labelText, text);
                clip.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * 判断当前应用程序是否是用debug证书签名（主要用于区分是否是调试程序）.
     * 
     * @param context
     * @return
     */
    public static boolean isDebugSigned(Context context) {
        // Each signing certificate is parsed as X.509, and its subject is compared with the
        // standard Android debug subject. The loop stops at the first match, and a lookup or parse
        // failure returns false.
        boolean isDebugged = false;
        final X500Principal debugPrincipal =
                new X500Principal("CN=Android Debug,O=Android,C=US");
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature signatures[] = packageInfo.signatures;
            for (int i = 0; i < signatures.length; i++) {
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                CertificateFactory certificateFactory;
                certificateFactory = CertificateFactory.getInstance("X.509");
                X509Certificate x509Certificate =
                        (X509Certificate) certificateFactory.generateCertificate(stream);
                X500Principal certificatePrincipal = x509Certificate.getSubjectX500Principal();
                isDebugged = certificatePrincipal.equals(debugPrincipal);
                if (isDebugged) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        } catch (CertificateException e) {
            // Do nothing
        }
        return isDebugged;
    }
    
    /**
     * 根据变量名获取drawable资源ID.
     * 
     * @param imageName
     * @return
     */
    private static final Map drawableIdCache = new HashMap();
    /**
     * Instance passed to Field.getInt; for static fields such as the R.drawable constants, the
     * instance is ignored.
     */
    private static final R.drawable drawableHolder = new R.drawable();
    /**
     * Resolves a drawable name to its R.drawable constant by reflection. Only successful lookups
     * are cached, so an unknown name returns -1 and is looked up again on every call.
     */
    public static int getDrawableResId(String imageName) {
        int drawableId = -1;
        // 先尝试在缓存中获取
        if (drawableIdCache.containsKey(imageName)) {
            // The map is raw, so the stored value is cast back to Integer.
            drawableId = (Integer) drawableIdCache.get(imageName);
        } else {
            try {
                Field field = R.drawable.class.getField(imageName);
                drawableId = field.getInt(drawableHolder);
                drawableIdCache.put(imageName, drawableId);
            } catch (NoSuchFieldException ex) {
                Logger.e("the drawable " + imageName + " doesn't exsits...");
                ex.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return drawableId;
    }

    /**
     * Same as dpToPx.
     */
    public static int dipToPx(Context context, int dpValue) {
        return dpToPx(context, dpValue);
    }

    /** Hands the apk url to the browser, which downloads it. */
    public static void downloadApk(Context context, String url) {
        openUrlInBrowser(context, url);
    }

    /**
     * Same as downloadApk.
     */
    public static void startDownload(Context context, String url) {
        openUrlInBrowser(context, url);
    }
}
