/*
 * SwipeListView that registers a WVScrollListener bound to itself as its scroll listener when
 * constructed.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 构造时注册内部滚动监听的SwipeListView
 */
public class WVListView extends SwipeListView {
    int scrollOffset = 0;

    public WVListView(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);
	// Field initializers run after super returns, so scrollListener is already set here even
	// though it is declared below.
	setOnScrollListener(scrollListener);
    }

    private AbsListView.OnScrollListener scrollListener = new WVScrollListener(this);

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	super.onScrollChanged(l, t, oldl, oldt);
    }

    OnScrollChangedListener scrollChangedListener;

    public interface OnScrollChangedListener {
	public abstract void onScrollPositionChanged(int l, int t, int oldl, int oldt);
    }
}
