/*
 * Puts a plain ListView under a pull-to-refresh header and tells the base class when that list is
 * scrolled to either end. The constructor makes this object the list's one scroll listener.
 * onScroll records whether the end of the list is on screen. onScrollStateChanged reads that
 * record when scrolling stops to call the last-item listener, and both pass every event on to an
 * outside listener.
 */
package com.cydavo.android.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A {@link ListView} that refreshes when pulled down from its top, and tells an
 * {@link PullToRefreshBase.OnLastItemVisibleListener} when a scroll stops at its last item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
        AbsListView.OnScrollListener {

    private boolean lastItemVisible;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private AbsListView.OnScrollListener onScrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the list's single scroll-listener slot; setting a listener on the list directly
        // would replace this object and stop last-item calls, so outside listeners go through
        // setOnScrollListener below.
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The same AttributeSet is passed, so the XML attributes given to this layout also reach
        // the inner list.
        ListView lv = new ListView(context, attrs);
        // The inner list must not share this layout's id.
        lv.setId(android.R.id.list);
        return lv;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    /**
     * Stored, not set on the list; it is called after this class's own handling, and null stops
     * the forwarding.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Set on the inner list, so positions count its header views too.
        refreshableView.setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = refreshableView.getAdapter();
        // With no rows there is nothing to scroll, so a pull is allowed at once.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Ready when the first row is shown whole at the top.
        if (refreshableView.getFirstVisiblePosition() <= 0) {
            // A first row scrolled partly off the top has a negative top and fails the check; with
            // no child laid out yet, the method returns false.
            final View firstVisibleChild = refreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // getCount includes headers and footers, so with 20 rows in all, last visible position 19
        // means the end is reached, and that row's bottom must lie within the list.
        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition) {
            final View lastVisibleChild = refreshableView.getChildAt(
                    lastVisiblePosition - refreshableView.getFirstVisiblePosition());
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }

    /**
     * Example: rows 15 to 18 shown out of 20 give 15 + 4 = 19 ≥ 19, so the flag is true; a total
     * of 0 always gives false.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // The last row (counting the footer) is on screen.
        lastItemVisible = totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires each time scrolling goes idle while the flag from the latest onScroll is set, so
        // repeated stops at the end call it again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && onLastItemVisibleListener != null && lastItemVisible) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
