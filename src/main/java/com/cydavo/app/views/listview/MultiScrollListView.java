/*
 * ListView that lets several scroll listeners run together by routing them all through one
 * MultiScrollListener, registered lazily as its real scroll listener.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MultiScrollListView extends ListView {

	private MultiScrollListener dispatcher;
	private OnTouchListener touchListener;
	private OnScrollListener scrollListener;

	public MultiScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiScrollListView(Context context) {
		super(context);
	}

	/**
	 * Adds rather than replaces, so each listener set this way keeps receiving callbacks until it
	 * is removed with removeScrollListener.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		addScrollListener(l);
		scrollListener = l;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		super.setOnTouchListener(l);
		// The touch listener is still registered normally; the field only records the last one.
		touchListener = l;
	}
	
	public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
		// Created on first use and registered through super, bypassing the override that would
		// otherwise add the dispatcher to itself.
		if (dispatcher == null) {
			dispatcher = new MultiScrollListener();
			super.setOnScrollListener(dispatcher);
		}
		dispatcher.addOnScrollListener(scrollListener);
	}

	public void removeScrollListener(AbsListView.OnScrollListener scrollListener) {
		// Removing before anything has been added does nothing.
		if (dispatcher != null) {
			dispatcher.removeOnScrollListener(scrollListener);
		}
	}
}
