package com.cydavo.app.views.listener;

import android.support.v4.view.ViewPager;

/**
 * Empty implementations let subclasses override just the callbacks they need.
 */
public class SimplePageChangeListener implements ViewPager.e_2 {

    @Override
    public void a(int arg0) {

    }

    @Override
    public void a(int arg0, float arg1, int arg2) {

    }

    @Override
    public void b(int arg0) {

    }
}
