/*
 * Chrome client that copies each page title the WebView reports into the activity's title text,
 * but only when enabled at construction and given a non-null activity. The default handling runs
 * afterward in every case.
 */
package com.cydavo.app.views.listener;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cydavo.app.base.BaseActivity;

public class TitleWebChromeClient extends WebChromeClient {

    private BaseActivity activity;

    /**
     * Fixed at construction; false leaves the activity title unchanged.
     */
    private boolean updateTitle = false;

    /**
     * 构造方法
     * 
     * @param activity
     *            宿主activity
     * @param updateTitle
     *            是否自动更新页面标题
     */
    public TitleWebChromeClient(BaseActivity activity, boolean updateTitle) {
        this.activity = activity;
        this.updateTitle = updateTitle;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (updateTitle && activity != null) {
            activity.setTitleText(title);
        }
        super.onReceivedTitle(view, title);
    }
}
