/*
 * Keeps link clicks in the article web view from navigating it: download links open in the
 * browser, links to the own site open WebViewActivity, and any other link is dropped. After each
 * page finishes loading, a script scrolls the page down by the body's height.
 */
package com.cydavo.app.base;

import android.content.Intent;
import android.webkit.WebView;

import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.views.listener.CustomWebViewClient;
import com.cydavo.common.utils.TextFormatUtils;

class ArticleWebViewClient extends CustomWebViewClient {

    final BaseArticleActivity activity;

    ArticleWebViewClient(BaseArticleActivity baseArticleActivity) {
        this.activity = baseArticleActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        activity.webView.loadUrl("javascript:document.body.scrollTop=document.body.clientHeight;");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextFormatUtils.isEmptyOrNull(url)) {
            if (isDownloadUrl(url)) {
                AppUtils.openUrlInBrowser(activity, url);
            } else if (isOwnSiteUrl(url)) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        }
        // Returning true tells the WebView the URL was handled, so it never loads the link itself,
        // even when the URL is empty.
        return true;
    }
}
