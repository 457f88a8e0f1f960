/*
 * Fans each scroll change out to every registered OnScrollChangedListener in registration order.
 * Iteration runs over a snapshot of the copy-on-write list, so a listener added during a dispatch
 * is first called on the next change.
 */
package com.cydavo.app.views.scroll;

import com.cydavo.app.views.WVScrollView;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScrollListenerList implements WVScrollView.OnScrollChangedListener {

	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		for (Object o : listeners) {
			((WVScrollView.OnScrollChangedListener) o).onScrollChanged(l, t, oldl, oldt);
		}
	}
	
	public void addListener(WVScrollView.OnScrollChangedListener o) {
		// A listener that is already present, judged by equals, is not added again.
		listeners.addIfAbsent(o);
	}

}
