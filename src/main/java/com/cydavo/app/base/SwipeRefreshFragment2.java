/*
 * Puts the fragment's content inside an inflated SwipeRefreshLayout before passing it to the base
 * layout. A pull calls requestRefresh through SwipeRefreshListener, and either refresh outcome
 * stops the spinner.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.R;

public abstract class SwipeRefreshFragment2 extends BaseFragmentRetained {
	private SwipeRefreshLayout swipeRefreshLayout;
	private int progressViewOffset;

	@Override
    protected void addToMain(View content) {
		// The layout is inflated with no parent, so the base addToMain decides where it is
		// attached.
		swipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(content.getContext()).inflate(R.layout.view_swipe_refresh, null);
		swipeRefreshLayout.addView(content);
		initSwipeRefresh();
		super.addToMain(swipeRefreshLayout);
	}

	private void initSwipeRefresh() {
		// An offset of 0 leaves the layout's own padding as it is.
		if (progressViewOffset != 0) {
			swipeRefreshLayout.setPadding(0, progressViewOffset, 0, 0);
		}
		swipeRefreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
	}

	public void setRefreshing(boolean refreshing) {
		// The layout exists only after addToMain, so calls made earlier are ignored.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		setRefreshing(false);
	}

	@Override
	protected void onRefreshSuccess(Object data) {
		super.onRefreshSuccess(data);
		setRefreshing(false);
	}
}
