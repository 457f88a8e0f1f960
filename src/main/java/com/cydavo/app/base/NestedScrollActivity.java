/*
 * Abstract loading activity for pages that receive page-scroll and index callbacks. Subclasses
 * supply the layout resource id, which is read once in onCreate after the base setup has run.
 */
package com.cydavo.app.base;

import android.os.Bundle;

import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.app.views.listener.IndexCallback;

public abstract class NestedScrollActivity extends LoadingActivity 
	implements PageScrollListener, IndexCallback {
	
	private android.support.v4.util.SparseArrayCompat listeners = new android.support.v4.util.SparseArrayCompat();
	
	private int layoutResId;
	
	private int scrollOffset = 0;

	private boolean enabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutResId = getLayoutResId();
		
	}
	
	protected abstract int getLayoutResId();
	
}
