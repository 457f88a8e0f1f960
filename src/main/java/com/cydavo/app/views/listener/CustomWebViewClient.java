/*
 * WebView client that keeps navigation inside the view, except for URLs ending in a download
 * suffix, which open in an external browser. After each page finishes, it calls a JavaScript
 * function on the page to signal that loading is done. Requests whose URL contains any listed host
 * get an empty response instead of being loaded. Each URL check lowercases its input and returns
 * false for null.
 */
package com.cydavo.app.views.listener;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydavo.app.utils.AppUtils;

public class CustomWebViewClient extends WebViewClient {
    private static final String[] downloadSuffixes = new String[] {
        ".pdf",
        ".apk"
    };
    
    private static final String[] trustedHosts = new String[] {
        "10010.com",
        "10086.com",
        "10000.com"
    };

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isDownloadUrl(url)) {
            AppUtils.openUrlInBrowser(view.getContext(), url);
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView that this client handled the URL; the page is loaded
        // through loadUrl above instead.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 通知页面加载完成
        view.loadUrl("javascript:clientApi.loadReady()");
    }

    public boolean isDownloadUrl(String url) {
        if (url != null) {
            // Lowercasing makes the suffix match case-insensitive, so "FILE.PDF" counts as a
            // download.
            url = url.toLowerCase();
            for (String suffix : downloadSuffixes) {
                if (url.endsWith(suffix)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isOwnSiteUrl(String url) {
        return url != null && url.toLowerCase().startsWith("http://www.app-home.example");
    }
    
    public boolean isTrustedHost(String url) {
        if (url != null) {
            url = url.toLowerCase();
            for (String host : trustedHosts) {
                // This is a substring match anywhere in the URL, not only in the host part, so a
                // path or query that contains a listed name also matches.
                if (url.contains(host)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
    
    // 命中列表中的域名时返回空响应，拦截该请求
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A null return lets the WebView load the request normally.
        return isTrustedHost(url) ? new WebResourceResponse(null, null, null) : null;
    }
}
