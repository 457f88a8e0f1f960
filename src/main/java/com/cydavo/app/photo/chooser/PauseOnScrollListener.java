/*
 * Scroll listener that pauses the given ImageLoader during touch scrolling and flinging, each case
 * switchable by a flag, and resumes it when the list comes to rest. Every event is then forwarded
 * to an optional delegate listener.
 */
package com.cydavo.app.photo.chooser;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class PauseOnScrollListener implements OnScrollListener {
    private ImageLoader loader;
    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;
    /**
     * Optional listener that receives every scroll callback after this one acts; it may be null.
     */
    private final OnScrollListener delegate;

    public PauseOnScrollListener(ImageLoader loader, boolean pauseOnTouchScroll, boolean pauseOnFling) {
        this(loader, pauseOnTouchScroll, pauseOnFling, null);
    }

    public PauseOnScrollListener(ImageLoader loader, boolean pauseOnTouchScroll, boolean pauseOnFling, OnScrollListener listener) {
        this.loader = loader;
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Idle resumes whatever the flags are set to, waking any worker threads blocked in
                // waitIfPaused.
                loader.resumeLoading();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    loader.pauseLoading();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    loader.pauseLoading();
                }
                break;
        }
        // The delegate runs after the loader's state has changed.
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
