/*
 * Sends each scroll callback on to every registered listener, in the order they were added, so
 * several OnScrollListeners can watch one list that takes a single listener.
 */
package com.cydavo.app.views.listview;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 将滚动事件分发给多个监听器
 */
public class MultiScrollListener implements OnScrollListener {
    /**
     * A listener may add or remove listeners inside a callback: the loop in progress keeps its
     * snapshot, and the change takes effect from the next event.
     */
    private final CopyOnWriteArrayList<OnScrollListener> listeners = new CopyOnWriteArrayList<OnScrollListener>();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * addIfAbsent keeps one entry per listener, so adding it twice still gives one call per event.
     */
    public void addOnScrollListener(OnScrollListener listener) {
        this.listeners.addIfAbsent(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        this.listeners.remove(listener);
    }

}
