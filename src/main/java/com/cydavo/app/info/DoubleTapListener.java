/*
 * Handles a double tap on the title bar by passing the header view to the current tab's fragment,
 * if that fragment implements OnViewInflatedListener. GestureTouchListener feeds it the bar's
 * touch events through a GestureDetector.
 */
package com.cydavo.app.info;

import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.cydavo.app.base.OnViewInflatedListener;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final InformationFragment infoFragment;
    private final View headerView;

    DoubleTapListener(InformationFragment infoFragment,
                             View headerView) {

        this.infoFragment = infoFragment;
        this.headerView = headerView;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int per = infoFragment.viewPager.getCurrentItem();
        // Indexes the fragments array built by initTabs with the pager's current page.
        Fragment fragment = infoFragment.fragments[per];
        if (fragment instanceof OnViewInflatedListener) {
            ((OnViewInflatedListener) fragment)
                    .onViewInflated(headerView);
        }
        return true;
    }
}
