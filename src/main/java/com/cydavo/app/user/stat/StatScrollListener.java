/*
 * Forwards each scroll change of the fragment's scroll view to its pageListener, adding pageIndex
 * so the listener knows the page; with no listener, changes are dropped.
 */
package com.cydavo.app.user.stat;

import com.cydavo.app.views.WVScrollView;

class StatScrollListener implements WVScrollView.OnScrollChangedListener {
    final UserStatFragment fragment;

    StatScrollListener(UserStatFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldL, int oldT) {
        if (fragment.pageListener != null) {
            fragment.pageListener.onScroll(fragment.scrollView, l, t, oldL,
                    oldT, fragment.pageIndex);
        }
    }
}
