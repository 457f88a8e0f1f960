/*
 * A one-shot global layout listener: after the first layout pass it unregisters itself, copies the
 * pager's current item into the strip's currentPosition, and checks the RadioButton child at that
 * index.
 */
package com.cydavo.app.views;

import android.view.ViewTreeObserver;
import android.widget.RadioButton;

class PageRectTabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PageRectTabStrip tabStrip;

    PageRectTabStripLayoutListener(PageRectTabStrip pageRectTabStrip) {
        tabStrip = pageRectTabStrip;
    }

    @Override
    public void onGlobalLayout() {
        ViewCompatUtils.removeGlobalLayoutListenerCompat(tabStrip.getViewTreeObserver(), this);
        tabStrip.currentPosition = tabStrip.viewPager.getCurrentItem();
        ((RadioButton) tabStrip.getChildAt(tabStrip.currentPosition)).setChecked(true);
    }


}
