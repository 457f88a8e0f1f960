package com.cydavo.app.utils;

import android.content.Context;

import com.cydavo.common.utils.MD5Util;

/**
 * Unit conversion and hashed names under the names some screens use; dpToPx lives in AppUtils.
 */
public class DensityUtils extends AppUtils {

    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static String getMd5(String text) {
        return MD5Util.md5Hex(text);
    }

    /** A file name for a url: its MD5 digest. */
    public static String toFileName(String url) {
        return MD5Util.md5Hex(url);
    }
}
