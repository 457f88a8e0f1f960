/*
 * A click handler for one tab: it moves the strip's view pager to its fixed position, animated
 * when smoothScroll is set. It then reports that index to indexListener if one is set.
 */
package com.cydavo.app.views;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final PageRectTabStrip tabStrip;

    private final int position;

    TabClickListener(PageRectTabStrip pageRectTabStrip, int position) {
        tabStrip = pageRectTabStrip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        tabStrip.viewPager.setCurrentItem(position, tabStrip.smoothScroll);
        if (tabStrip.indexListener != null) {
            tabStrip.indexListener.onIndexSelected(position);
        }
    }
}
