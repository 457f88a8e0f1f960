/*
 * Percent-encodes text with java.net.URLEncoder, which turns spaces into '+'. Null or empty input
 * gives "". encodeWithCharset falls back to urlEncode and the platform default charset when the
 * named charset is unsupported.
 */
package com.cydavo.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtils {

    /**
     * 使用默认编码对URL进行编码
     */
    public static String urlEncode(String srcUrl) {
        return TextUtils.isEmpty(srcUrl) ? "" : URLEncoder.encode(srcUrl);
    }

    public static String encodeWithCharset(String srcUrl, String charset) {
        String dstUrl = "";
        if (TextUtils.isEmpty(srcUrl)) {
            return dstUrl;
        }
        try {
            dstUrl = URLEncoder.encode(srcUrl, charset);
        } catch (UnsupportedEncodingException e) {
            dstUrl = urlEncode(srcUrl);
        }
        return dstUrl;
    }

    public static String encodeUtf8(String srcUrl) {
        return encodeWithCharset(srcUrl, "UTF-8");
    }

}
