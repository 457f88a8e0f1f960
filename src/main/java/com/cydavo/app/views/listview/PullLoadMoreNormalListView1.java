/*
 * Pull-to-refresh list with a load-more footer that callers add and remove themselves, since
 * setLoadMoreEnabled only sets a flag. Reaching the last item or tapping the footer calls
 * onLoadMore once, switching the footer to loading and disabling pulling; resetLoadMore clears the
 * guard and restores pulling. isLoadInProgress and isLoadMoreEnabled expose the two flags. The
 * refreshable view must be a SwipeListView or the casts throw ClassCastException.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshNormalListView;

/**
 * 带加载更多功能的下拉刷新列表View（特别版）
 * footer view不在初始化时添加，需通过addLoadMoreFooter()动态添加
 */
public class PullLoadMoreNormalListView1 extends PullToRefreshNormalListView implements
	PullToRefreshBase.OnLastItemVisibleListener, android.view.View.OnClickListener {
    /**
     * 是否可加载更多
     */
    private boolean loadMoreEnabled = false;
    private OnLoadMoreListener loadMoreListener;
    private View footerView;  //footer 的 view
    private TextView loadMoreLabel;  //【加载更多】标签label
    private TextView loadingLabel;  //【加载中】标签label
    private ProgressBar loadingProgress;  //加载进度条
    //footer的显示状态
    private boolean idle = false;
    //是否正在处理加载请求
    private boolean loadInProgress = false;

    public static interface OnLoadMoreListener {
	//监听器的回调方法只有一个
	void onLoadMore();
    }

    public PullLoadMoreNormalListView1(Context context) {
	this(context, null);
    }

    public PullLoadMoreNormalListView1(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Only pulling from the top refreshes; onLastItemVisible switches to DISABLED while loading.
	this.setMode(Mode.PULL_FROM_START);
	this.setOnLastItemVisibleListener(this);
    }

    /**
     * 设置是否可以【滑动加载更多】
     */
    public void setLoadMoreEnabled(boolean enabled) {
	// This only sets the flag. The footer is added separately, and setLoadMoreIdle needs
	// addLoadMoreFooter to have run before it changes state while enabled.
	this.loadMoreEnabled = enabled;
    }

    public void addLoadMoreFooter() {
	//避免重复添加footer view
	if (((SwipeListView) this.getRefreshableView()).getFooterViewsCount() <= 1) {
	    // Each add replaces the fields, so setLoadMoreIdle and removeLoadMoreFooter then act only
	    // on the newest footer.
	    footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_load_more, null);
	    ((SwipeListView) this.getRefreshableView()).addFooterView(footerView);
	    loadMoreLabel = (TextView) footerView.findViewById(R.id.load_more_label);
	    loadingLabel = (TextView) footerView.findViewById(R.id.load_more_label_loading);
	    loadingProgress = (ProgressBar) footerView.findViewById(R.id.load_more_label_progress);
	    footerView.setOnClickListener(this);
	}
    }

    public void removeLoadMoreFooter() {
	// footerView is null until the first add, so removing before then does nothing.
	if (footerView != null) {
	    ((SwipeListView) this.getRefreshableView()).removeFooterView(footerView);
	}
    }

    /**
     * 切换footer的显示状态
     */
    public void setLoadMoreIdle(boolean idle) {
	// Nothing changes when the state is unchanged or load-more is off.
	if (this.idle == idle || !this.loadMoreEnabled) {
	    return;
	} else {
	    this.idle = idle;
	    //若为 true 显示"点击加载更多"，否则设置不可点击、显示"加载中"
	    if (this.idle) {
		this.loadingProgress.setVisibility(View.GONE);
		this.loadingLabel.setVisibility(View.GONE);
		this.loadMoreLabel.setVisibility(View.VISIBLE);
		this.footerView.setEnabled(true);
	    } else {
		this.loadingProgress.setVisibility(View.VISIBLE);
		this.loadingLabel.setVisibility(View.VISIBLE);
		this.loadMoreLabel.setVisibility(View.GONE);
		this.footerView.setEnabled(false);
	    }
	}
    }

    /**
     * 开始加载
     */
    @Override
    public void onLastItemVisible() {
	// loadInProgress blocks further triggers until resetLoadMore runs.
	if (this.loadMoreListener != null && this.loadMoreEnabled && !this.loadInProgress) {
	    this.setLoadMoreIdle(false);
	    this.loadInProgress = true;
	    this.setMode(Mode.DISABLED);
	    this.loadMoreListener.onLoadMore();
	}
    }

    /**
     * Lets callers see whether a load is still pending before they call resetLoadMore.
     */
    public boolean isLoadInProgress() {
	return this.loadInProgress;
    }

    public boolean isLoadMoreEnabled() {
	return this.loadMoreEnabled;
    }

    //重置加载更多状态
    public void resetLoadMore() {
	// This clears the guard set in onLastItemVisible() and restores PULL_FROM_START, which it replaced with
	// DISABLED.
	this.loadInProgress = false;
	//重新启用下拉刷新模式
	this.setMode(Mode.PULL_FROM_START);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
	this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onClick(View v) {
	// Footer taps pass the same checks as reaching the last item.
	this.onLastItemVisible();
    }
}
