package com.cydavo.app.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;

/**
 * A one-shot global layout listener: on the first layout pass it unregisters itself and syncs the
 * strip to the pager's current item. It moves the indicator there with zero offset and checks the
 * matching RadioButton in tabsContainer.
 */
class PagerSlidingTabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PagerSlidingTabStrip tabStrip;

    PagerSlidingTabStripLayoutListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        tabStrip = pagerSlidingTabStrip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {

        // removeOnGlobalLayoutListener exists only from Jelly Bean (API 16) on, so older releases
        // need the deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        tabStrip.currentPosition = tabStrip.pager.getCurrentItem();
        tabStrip.updateIndexWithOffset(tabStrip.currentPosition, 0);
        ((RadioButton) tabStrip.tabsContainer.getChildAt(tabStrip.currentPosition)).setChecked(true);
    }
}
