/*
 * Applies a font size picked by index to the article WebView and stores the same index in AppPrefs
 * so the choice persists.
 */
package com.cydavo.app.blog;

import com.cydavo.app.base.WebViewBridge;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.views.listener.IndexCallback;

class FontSizeChangeListener implements IndexCallback {

    final ArticleActivity activity;

    FontSizeChangeListener(ArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIndexSelected(int index) {
        // Index 0, 1 and 2 map to Normal, Medium and Large; any other index is ignored, leaving
        // both the stored preference and the page unchanged.
        switch (index) {
            case 0:
                AppPrefs.getPrefs().setArticleFontSize(0);
                activity.webBridge.setFontSize(activity.articleWebView,
                        WebViewBridge.FontSize.Normal);
                break;
            case 1:
                AppPrefs.getPrefs().setArticleFontSize(1);
                activity.webBridge.setFontSize(activity.articleWebView,
                        WebViewBridge.FontSize.Medium);
                break;
            case 2:
                AppPrefs.getPrefs().setArticleFontSize(2);
                activity.webBridge.setFontSize(activity.articleWebView,
                        WebViewBridge.FontSize.Large);
                break;
        }
    }

}
