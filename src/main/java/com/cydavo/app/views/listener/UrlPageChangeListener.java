/*
 * Page listener that reports an analytics event when a page is selected, labeled with the URL
 * mapped to that page and filed under the module name given at construction. URLs are stored by
 * page position, filled from the constructor array, and can be overridden one at a time with
 * putUrl.
 */
package com.cydavo.app.views.listener;

import android.content.Context;
import android.util.SparseArray;

import com.cydavo.app.stats.Analytics;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * 页面切换监听器,支持页面统计功能
 * 
 */
public class UrlPageChangeListener extends SimplePageChangeListener {

    private Context context;

    private String moduleName;

    private SparseArray urls;

    public UrlPageChangeListener(Context ctx, String module, String[] urls) {
        this.context = ctx;
        this.moduleName = module;
        this.urls = new SparseArray();
        setUrls(urls);
    }

    public void putUrl(int position, String url) {
        urls.put(position, url);
    }

    public void setUrls(String[] urls) {
        // A null array adds nothing. Setting a shorter array later keeps the existing entries at
        // higher positions.
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            putUrl(i, urls[i]);
        }
    }

    // 按页面位置上报统计
    @Override
    public void onPageSelected(int position) {
        String url = (String) urls.get(position);
        // Positions with no URL, or with an empty one, report nothing.
        if (!TextFormatUtils.isEmptyOrNull(url)) {
            Analytics.onEventWithLabel(context, moduleName, url);
        }
    }

}
