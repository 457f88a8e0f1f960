/*
 * ListView with no vertical scrollbar and a transparent selector, whose interception of child
 * touches can be switched off.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可通过setInterceptBlocked()禁止拦截触摸事件的ListView
 */
public class SwipeListView extends ListView {
    private boolean interceptBlocked = false;

    public SwipeListView(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);
	init();
    }

    public SwipeListView(Context context, AttributeSet attributeSet, int defStyle) {
	super(context, attributeSet, defStyle);
	init();
    }

    private void init() {
	setVerticalScrollBarEnabled(false);
	setSelector(new ColorDrawable(0));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// While blocked, this returns false without asking super, so the list never takes a gesture
	// away from a child by intercepting.
	return !interceptBlocked && super.onInterceptTouchEvent(ev);
    }

    public void setInterceptBlocked(boolean interceptBlocked) {
	this.interceptBlocked = interceptBlocked;
    }
}
