/*
 * Scrolls the over-scroll view vertically to the content view's top padding, leaving that padding
 * just above the visible area.
 */
package com.cydavo.app.views;

class ScrollToTopRunnable implements Runnable {
    
    final OverScrollView overScrollView;
    
    ScrollToTopRunnable(OverScrollView overScrollView) {
        this.overScrollView = overScrollView;
    }

    @Override
    public void run() {
        overScrollView.scrollTo(0, overScrollView.contentView.getPaddingTop());
    }

}
