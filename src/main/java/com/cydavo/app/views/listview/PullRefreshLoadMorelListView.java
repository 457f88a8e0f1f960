package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshNormalListView;

public class PullRefreshLoadMorelListView extends PullToRefreshNormalListView implements
	PullToRefreshBase.OnLastItemVisibleListener, android.view.View.OnClickListener {

    private boolean loadMoreEnabled = true;

    private OnLoadMoreListener loadMoreListener;

    private View footerView;  //footer 的 view
    private TextView loadMoreLabel;  //【加载更多】标签label
    private TextView loadingLabel;  //【加载中】标签label
    private ProgressBar loadingProgress;  //加载进度条

    //footer的显示状态
    private boolean idle = false;

    public PullRefreshLoadMorelListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.setMode(Mode.PULL_FROM_START);
	this.setOnLastItemVisibleListener(this);
    }

    /**
     * 切换footer的显示状态
     */
    public void setLoadMoreIdle(boolean idle) {
	// setLoadMoreIdle(true) also restores PULL_FROM_START, undoing the DISABLED mode set in onLastItemVisible().
	if (this.idle == idle) {
	    return;
	} else {
	    this.idle = idle;
	    if (this.idle) {
		enablePullToRefresh();
		//显示"加载更多"
		showLoadMoreLabel();
	    } else {
		//显示"加载中"
		showLoadingIndicator();
	    }
	}
    }

    /**
     * 重新启用下拉刷新
     */
    public void enablePullToRefresh() {
	this.setMode(Mode.PULL_FROM_START);
    }

    //显示"加载中"文案不可点击
    private void showLoadingIndicator() {
	if (footerView != null) {
	    loadingProgress.setVisibility(View.VISIBLE);
	    loadingLabel.setVisibility(View.VISIBLE);
	    loadMoreLabel.setVisibility(View.GONE);
	    footerView.setEnabled(false);
	}
    }

    //显示"加载更多"文案可点击
    private void showLoadMoreLabel() {
	if (footerView != null) {
	    loadingProgress.setVisibility(View.GONE);
	    loadingLabel.setVisibility(View.GONE);
	    loadMoreLabel.setVisibility(View.VISIBLE);
	    footerView.setEnabled(true);
	}
    }

    //也可以手动触发的
    @Override
    public void onLastItemVisible() {
	// There is no in-progress flag here. Pull-to-refresh stays DISABLED until setLoadMoreIdle(true) or
	// enablePullToRefresh() runs.
	if (loadMoreListener != null && loadMoreEnabled) {
	    //显示"加载中"
	    showLoadingIndicator();
	    // This records the loading state, so a later setLoadMoreIdle(true) is not ignored as a repeat.
	    this.setLoadMoreIdle(false);
	    //禁用下拉刷新
	    this.setMode(Mode.DISABLED);
	    loadMoreListener.onLoadMore();
	}
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
	this.loadMoreListener = loadMoreListener;
    }

    //点击加载更多触发Load More
    @Override
    public void onClick(View v) {
	this.onLastItemVisible();
    }
}
