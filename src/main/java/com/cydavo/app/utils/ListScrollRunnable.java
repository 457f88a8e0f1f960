/*
 * Final step of a scroll to the top: a zero-duration smooth scroll to row 0, then setSelection(0)
 * to settle exactly there.
 */
package com.cydavo.app.utils;

import android.widget.ListView;

class ListScrollRunnable implements Runnable {

    private final ListView listView;

    ListScrollRunnable(ListView lv) {
        this.listView = lv;
    }

    @Override
    public void run() {
        listView.smoothScrollToPositionFromTop(0, 0, 0);
        listView.setSelection(0);
    }
}
