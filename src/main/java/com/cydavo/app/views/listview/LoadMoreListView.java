/*
 * Pull-to-refresh list that asks an OnLoadMoreListener for more data when its last item becomes
 * visible or its footer is clicked. It switches a footer between an idle label and a loading
 * progress bar. A request is made only while loading is enabled and no request is pending; the
 * caller reports completion with setLoadMoreIdle(true), which allows the next request.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshNormalListView;

public class LoadMoreListView extends PullToRefreshNormalListView 
	implements View.OnClickListener, PullToRefreshBase.OnLastItemVisibleListener { 

	private OnLoadMoreListener loadMoreListener;
	/**
	 * Gates both new requests and footer updates.
	 */
	private boolean enabled = false;
	private boolean idle = false;
	/**
	 * Set when a request is made and cleared by setLoadMoreIdle(true).
	 */
	private boolean requestPending = false;
	
	private View footerView;
	private TextView label;
	private TextView loadingLabel;
	private ProgressBar progressBar;
	
	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself for the base class's callback onLastItemVisible(), which requests more data.
		setOnLastItemVisibleListener(this);
	}
	
	/**
	 * While enabled is true, the footer views must be set, because they are updated here without
	 * null checks.
	 */
	public void setLoadMoreIdle(boolean idle) {
		if (idle) {
			// This clearing runs even when loading is disabled or the state is unchanged, so a
			// completion always allows the next request.
			requestPending = false;
		}
		// While disabled, the stored state is not updated, so after enabling the footer is redrawn
		// on the first call whose value differs from it.
		if (this.idle != idle && enabled) {
			this.idle = idle;
			if (this.idle) {
				progressBar.setVisibility(View.GONE);
				loadingLabel.setVisibility(View.GONE);
				label.setVisibility(View.VISIBLE);
				footerView.setEnabled(true);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				loadingLabel.setVisibility(View.VISIBLE);
				label.setVisibility(View.GONE);
				footerView.setEnabled(false);
			}
		}
	}
	
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
	
	@Override
	public void onLastItemVisible() {
		// Only one request runs at a time; requestPending is cleared when setLoadMoreIdle(true) reports
		// the footer idle again.
		if (loadMoreListener != null && enabled && !requestPending) {
			setLoadMoreIdle(false);
			// The flag is set before the callback, so a listener that finishes synchronously and
			// calls setLoadMoreIdle(true) leaves it cleared.
			requestPending = true;
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		// A footer click retries through the same guards as reaching the last item.
		onLastItemVisible();
	}

}
