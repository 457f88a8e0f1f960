/*
 * Web view client for WebViewActivity that, after each page finishes loading, schedules a check
 * for share info about 500 ms later on the web view's thread.
 */
package com.cydavo.app.setting;

import android.webkit.WebView;

import com.cydavo.app.views.listener.CustomWebViewClient;

class WebPageClient extends CustomWebViewClient {

  final WebViewActivity activity;

  WebPageClient(WebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    view.postDelayed(new PageLoadedTask(this), 500);
  }
}
