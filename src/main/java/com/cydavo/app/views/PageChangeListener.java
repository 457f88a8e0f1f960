package com.cydavo.app.views;

import android.support.v4.view.ViewPager;

/**
 * ViewPager页面滑动事件的监听者
 */
public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}
