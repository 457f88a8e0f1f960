package com.cydavo.app.utils;

import com.cydavo.app.views.WVScrollView;

/**
 * Scroll listener for SlideVisibilityHelper on a WVScrollView: it shows the target view on an
 * upward move of more than 5 px or at the top, and hides it on a downward move of more than 5 px.
 */
class ScrollViewDirectionListener implements WVScrollView.OnScrollChangedListener {

    final SlideVisibilityHelper owner;
    private final WVScrollView scrollView;

    ScrollViewDirectionListener(SlideVisibilityHelper slidevisibilityhelper, WVScrollView scrollView) {
        owner = slidevisibilityhelper;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int y = scrollView.getScrollY();
        // The show test comes first, so reaching scroll position 0 always shows the view. Moves of
        // 5 px or less change nothing.
        if ((oldt - t > 5) || (y == 0)) {
            // 向上滑动，sv滑入，动画效果
            owner.show();
        } else if (t - oldt > 5) {
            // 向下滑动，sv滑出，动画效果
            owner.hide();
        }
    }

}
