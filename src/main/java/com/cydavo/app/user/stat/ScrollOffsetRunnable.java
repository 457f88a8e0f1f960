/*
 * Moves the fragment's scroll view to the saved scrollOffset, keeping its horizontal position;
 * bindData posts it once, after the first bind.
 */
package com.cydavo.app.user.stat;

class ScrollOffsetRunnable implements Runnable {
    final UserStatFragment fragment;

    ScrollOffsetRunnable(UserStatFragment pFragment) {
        fragment = pFragment;
    }

    @Override
    public void run() {
        fragment.scrollView.scrollTo(fragment.scrollView.getScrollX(),
                fragment.scrollOffset);
    }
}
