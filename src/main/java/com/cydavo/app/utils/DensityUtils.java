package com.cydavo.app.utils;

import android.content.Context;

/**
 * Unit conversion under the name some screens use; dpToPx lives in AppUtils.
 */
public class DensityUtils extends AppUtils {

    /**
     * Only forwards to dpToPx.
     */
    public static int dip2px(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
