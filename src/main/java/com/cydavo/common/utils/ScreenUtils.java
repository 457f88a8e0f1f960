package com.cydavo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cydavo.app.utils.AppUtils;

import java.util.UUID;

/**
 * Screen sizes and the identity of the device.
 */
public class ScreenUtils {

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation; width and height swap on rotation.
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int[] getScreenPixels(Activity activity) {
        return getScreenSize(activity);
    }

    public static int getStatusBarHeight(Activity activity) {
        return AppUtils.getStatusBarHeight(activity);
    }

    /**
     * The system's Android id; where it has none, a random id made once and kept in the app's
     * preferences, so the device keeps one id.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // isEmptyOrNull also rejects the text "null".
        if (!TextFormatUtils.isEmptyOrNull(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id",
                Context.MODE_PRIVATE);
        id = prefs.getString("id", null);
        if (id == null) {
            // 32 hex digits, without dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit() writes at once, so later calls read this same id.
            prefs.edit().putString("id", id).commit();
        }
        return id;
    }

    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    /** Maker, model and system version, e.g. "Google_Pixel_5_15". */
    public static String getUniqueKey(Context context) {
        // Only spaces become underscores; other characters stay as they are.
        return (Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE).replace(' ',
                '_');
    }

    /** Whether a SIM card is in the device and ready. */
    public static boolean isSim(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An absent, locked or PIN-waiting SIM counts as false.
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
