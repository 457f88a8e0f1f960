/*
 * Drives the article activity from its WebView's page events: a finished page attaches the review
 * list and schedules a UI message, a load error shows the reload view, and tapped links are handed
 * either to a download or to a separate WebViewActivity.
 */
package com.cydavo.app.blog;

import android.content.Intent;
import android.webkit.WebView;

import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.views.listener.CustomWebViewClient;
import com.cydavo.common.utils.TextFormatUtils;

class ArticleWebViewClient extends CustomWebViewClient {

    final ArticleActivity activity;

    ArticleWebViewClient(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The review adapter is built once, on the first finished page, so later page loads in the
        // same WebView reuse it.
        if (null == activity.reviewAdapter) {
            activity.reviewAdapter = activity.new ReviewAdapter(activity, activity.reviews);
            activity.reviewListView.setAdapter(activity.reviewAdapter);
        }

        // UI message 220 is posted 500 ms after each finished page rather than at once.
        activity.sendEmptyUiMessageDelayed(220, 500);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.showReloadView();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextFormatUtils.isEmptyOrNull(url)) {
            return true;
        }

        // Before likeShown is set, taps on links are dropped; returning true below keeps the
        // WebView itself from ever following a link.
        if (activity.likeShown) {
            if (isDownloadUrl(url)) {
                AppUtils.startDownload(activity, url);
            } else {
                Intent it = new Intent(activity, WebViewActivity.class);
                // WebViewActivity gets the target url, with the common request parameters (type 4)
                // only for the app's own site.
                it.putExtra("type", isOwnSiteUrl(url) ? 4 : 6);
                it.putExtra("url", url);
                activity.startActivity(it);
            }
        }

        return true;
    }

}
