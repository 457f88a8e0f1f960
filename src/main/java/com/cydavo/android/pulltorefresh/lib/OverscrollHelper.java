package com.cydavo.android.pulltorefresh.lib;

/**
 * Lets a refreshable view that over-scrolls (e.g. a ScrollView at the end of a fling) show the
 * header of its {@link PullToRefreshBase} for a moment, as a bounce.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Call from the refreshable view's overScrollBy with its values.
     *
     * @param view the PullToRefreshBase holding the view
     * @param deltaX the horizontal change of this over-scroll
     * @param scrollX the view's horizontal scroll
     * @param deltaY the vertical change of this over-scroll
     * @param scrollY the view's vertical scroll
     * @param scrollRange how far the view can scroll
     * @param isTouchEvent true while a finger moves the view, false in a fling
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, int scrollRange, boolean isTouchEvent) {
        // Only flings bounce; a finger's pull is handled by the touch code, and nothing bounces
        // during a refresh.
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing() || isTouchEvent) {
            return;
        }
        final int newScrollValue = scrollY + deltaY;
        if (newScrollValue < 0) {
            // A fling ran past the top: show that much of the header, then go back.
            view.setHeaderScroll(Math.round(newScrollValue / PullToRefreshBase.FRICTION));
            view.smoothScrollTo(0);
        }
    }
}
