/*
 * Decodes percent-encoded text with java.net.URLDecoder, which turns '+' into a space. Null or
 * empty input gives "", and decodeUtf8 routes through decodeWithCharset.
 */
package com.cydavo.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecodeUtils {

    public static String urlDecode(String srcUrl) {
        return TextUtils.isEmpty(srcUrl) ? "" : URLDecoder.decode(srcUrl);
    }

    public static String decodeWithCharset(String srcUrl, String charset) {
        String dstUrl = "";
        if (TextUtils.isEmpty(srcUrl)) {
            return dstUrl;
        }
        try {
            dstUrl = URLDecoder.decode(srcUrl, charset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the one-argument decode, which uses the
            // platform default charset.
            dstUrl = urlDecode(srcUrl);
        }
        return dstUrl;
    }

    public static String decodeUtf8(String srcUrl) {
        return decodeWithCharset(srcUrl, "UTF-8");
    }
}
