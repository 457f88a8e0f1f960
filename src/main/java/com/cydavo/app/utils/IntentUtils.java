/*
 * Reads the trimmed "symbol" query parameter from an intent's data Uri. It returns null when the
 * intent, its Uri or the parameter is missing, because those failures are caught and printed.
 */
package com.cydavo.app.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    public static String getSymbolFromIntent(Intent data) {
        String symbol = null;
        try {
            Uri uri = data.getData();
            if (uri != null) {
                symbol = uri.getQueryParameter("symbol").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return symbol;
    }
}
