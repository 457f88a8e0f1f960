/*
 * Click handler for one tab of a PagerSlidingTabStrip: it keeps the tab index and switches the
 * strip's ViewPager to that page when clicked.
 */
package com.cydavo.app.views;

import android.view.View;

class PagerTabClickListener implements View.OnClickListener {

    final PagerSlidingTabStrip strip;

    private final int index;

    PagerTabClickListener(PagerSlidingTabStrip strip, int index) {
        this.strip = strip;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(this.index);
    }

}
