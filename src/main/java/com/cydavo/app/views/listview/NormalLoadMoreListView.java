/*
 * List that asks an OnLoadMoreListener for the next page when scrolling settles at the end of the
 * list or when the idle footer is clicked. Its footer row is added once, before the first adapter
 * is set. The footer shows a progress bar while a request is pending and a label when idle, and it
 * can be blanked or collapsed. loadPending allows one request at a time and is cleared by
 * setLoadMoreIdle(true) or setLoadMoreEnabled. Setting an adapter or calling scheduleLoadMore
 * posts a delayed task.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;

public class NormalLoadMoreListView extends MultiScrollListView implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private OnLoadMoreListener loadMoreListener;
	/** 是否有更多数据 默认true 表示还有更多数据 **/
	boolean loadMoreEnabled = true;
	/**
	 * The footer state last applied by setLoadMoreIdle. It starts false, meaning loading.
	 */
	private boolean idle = false;
	private boolean loadPending = false;
	/**
	 * Whether the last scroll reached the end zone, as computed in onScroll.
	 */
	private boolean atEnd;

	private View footerView;
	private TextView label;
	private TextView loadingLabel;
	private ProgressBar progressBar;

	public NormalLoadMoreListView(Context context) {
		this(context, null);
	}

	public NormalLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		UiHelper.setupListView(this);
		// Goes through MultiScrollListView's setter, so this list joins the dispatcher alongside
		// any other scroll listeners.
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading starts only when scrolling comes to rest at the end, not on every scroll frame.
		if (scrollState == SCROLL_STATE_IDLE && atEnd) {
			triggerLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, 20 items with the first visible at 15 and 4 visible give 19 >= 19, which is
		// the end. The counts include the footer row, and an empty count is never the end.
		atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
	}

	private void triggerLoadMore() {
		// A new request is only issued once the previous one has finished.
		if (loadMoreListener != null && loadMoreEnabled && !loadPending) {
			loadPending = true;
			// The loading footer is shown directly because setLoadMoreIdle(false) changes nothing
			// when idle is already false. That call is still needed to record false, so a later
			// setLoadMoreIdle(true) sees a change.
			showLoadingFooter();
			setLoadMoreIdle(false);
			// The request is marked pending before the callback, so a synchronous completion that
			// clears the flag is not overwritten.
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Adds the footer before the adapter is set, so the list wraps the adapter with the footer
		// included. Later calls reuse the existing footer.
		ensureFooterView();
		super.setAdapter(adapter);
		// Every call posts another AutoLoadMoreTask for this list 500 ms later.
		postDelayed(new AutoLoadMoreTask(this), 500);

	}

	public void setLoadMoreEnabled(boolean loadMoreEnabled) {
		this.loadMoreEnabled = loadMoreEnabled; // 有或者没有
		// Pending is cleared whether loading is enabled or disabled. Disabling also blanks the
		// footer but leaves idle untouched.
		loadPending = false;
		if (!this.loadMoreEnabled) {
			resetFooter();
		}
	}

	public void setLoadMoreIdle(boolean idle) {
		// True shows the idle label, false shows the progress footer.
		if (idle) {
			// True always clears pending, even when the footer state is unchanged.
			loadPending = false;
		}
		if (this.idle != idle) {
			this.idle = idle;
			if (this.idle) {
				showIdleFooter();
			} else {
				showLoadingFooter();
			}
		}
	}

	public void scheduleLoadMore() {
		// Posts a NormalLoadMoreChecker for this list 500 ms later.
		postDelayed(new NormalLoadMoreChecker(this), 500);
	}

	private void ensureFooterView() {
		if (footerView == null) {
			footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_load_more,
					null);
			label = (TextView) footerView.findViewById(R.id.load_more_label);
			loadingLabel = (TextView) footerView
					.findViewById(R.id.load_more_label_loading);
			progressBar = (ProgressBar) footerView
					.findViewById(R.id.load_more_label_progress);
			// Clicks reach onClick and so triggerLoadMore. The footer starts disabled and blank,
			// and the idle state is the only one that enables it.
			footerView.setOnClickListener(this);
			footerView.setEnabled(false);
			resetFooter();
			addFooterView(footerView);
		}
	}

	final void showLoadingFooter() {
		if (footerView != null) {
			progressBar.setVisibility(View.VISIBLE);
			loadingLabel.setVisibility(View.VISIBLE);
			label.setVisibility(View.GONE);
			footerView.setEnabled(false);
		}
	}

	private void showIdleFooter() {
		if (footerView != null) {
			progressBar.setVisibility(View.GONE);
			loadingLabel.setVisibility(View.GONE);
			label.setVisibility(View.VISIBLE);
			footerView.setEnabled(true);
		}
	}

	final void resetFooter() {
		if (footerView != null) {
			// INVISIBLE keeps the footer's space, unlike hideFooter, which collapses the children
			// with GONE.
			label.setVisibility(View.INVISIBLE);
			loadingLabel.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			footerView.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		triggerLoadMore();
	}

	/** 指定页面到末尾后， 没有更多数据 **/
	public void hideFooter() {
		// Does not change loadMoreEnabled, so a later trigger can still show the loading footer
		// again.
		if (footerView != null) {
			label.setVisibility(View.GONE);
			loadingLabel.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			footerView.setEnabled(false);
		}
	}

}
