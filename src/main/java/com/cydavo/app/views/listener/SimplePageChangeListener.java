/*
 * Page change listener with empty callbacks, so subclasses override only the events they need, as
 * the URL statistics listener does for page selection.
 */
package com.cydavo.app.views.listener;

import android.support.v4.view.ViewPager;

public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
