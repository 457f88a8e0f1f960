/*
 * ScrollView that forwards each scroll change to any number of listeners collected in a
 * ScrollListenerList, created on the first add. setOnScrollChangedListener adds rather than
 * replaces, so repeated calls accumulate listeners.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.cydavo.app.views.scroll.ScrollListenerList;

public class WVScrollView extends ScrollView{

	private ScrollListenerList scrollListener;
	
	public WVScrollView(Context context) {
		super(context);
	}
	
	public WVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WVScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollChangedListener(OnScrollChangedListener l){
		addScrollListener(l);
	}
	
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	// No list exists until a listener is added, so scrolls before that only reach ScrollView
    	// itself.
    	if(scrollListener!=null){
    		scrollListener.onScrollChanged(l, t, oldl, oldt);
    	}
    }
    
    public void addScrollListener(OnScrollChangedListener l){
    	if(scrollListener==null){
    		scrollListener = new ScrollListenerList();
    	}
		scrollListener.addListener(l);
    }
    
	public static interface OnScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
