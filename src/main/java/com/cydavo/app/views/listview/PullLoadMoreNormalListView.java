/*
 * Pull-to-refresh list whose SwipeListView carries a load-more footer while load-more is enabled.
 * setLoadMoreEnabled adds or removes the footer on a change. Reaching the last item or tapping the
 * footer calls onLoadMore once, switching the footer to loading and disabling pulling, and
 * resetLoadMore must run after the load before the next one can start. setLoadMoreIdle switches
 * the footer between loading and a clickable load-more label. The refreshable view must be a
 * SwipeListView or the casts throw ClassCastException.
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
 * 带加载更多功能的下拉刷新列表View
 */
public class PullLoadMoreNormalListView extends PullToRefreshNormalListView implements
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

    public PullLoadMoreNormalListView(Context context) {
	this(context, null);
    }

    public PullLoadMoreNormalListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Only pulling from the top refreshes; onLastItemVisible switches to DISABLED while loading.
	this.setMode(Mode.PULL_FROM_START);
	this.setOnLastItemVisibleListener(this);
    }

    /**
     * 设置是否可以【滑动加载更多】
     */
    public void setLoadMoreEnabled(boolean enabled) {
	// Acts only on a change, so enabling twice adds one footer.
	if (this.loadMoreEnabled != enabled) {
	    if (enabled) {
		addLoadMoreFooter();
	    } else {
		removeLoadMoreFooter();
	    }
	}
	// While loadMoreEnabled is true, the footer fields have been set by addLoadMoreFooter, which
	// setLoadMoreIdle relies on.
	this.loadMoreEnabled = enabled;
    }

    //添加加载更多的View，一个footer view
    protected void addLoadMoreFooter() {
	// Each call inflates a new footer and replaces the fields, so after disabling and enabling
	// again the new footer is the one used; idle is kept, not reset.
	footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_load_more, null);
	((SwipeListView) this.getRefreshableView()).addFooterView(footerView);
	loadMoreLabel = (TextView) footerView.findViewById(R.id.load_more_label);
	loadingLabel = (TextView) footerView.findViewById(R.id.load_more_label_loading);
	loadingProgress = (ProgressBar) footerView.findViewById(R.id.load_more_label_progress);
	footerView.setOnClickListener(this);
    }

    //删除加载更多的View
    protected void removeLoadMoreFooter() {
	// footerView is null before the first add, so disabling first does nothing.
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
	// loadInProgress stays true until resetLoadMore, so further triggers are ignored meanwhile.
	if (this.loadMoreListener != null && this.loadMoreEnabled && !this.loadInProgress) {
	    this.setLoadMoreIdle(false);
	    this.loadInProgress = true;
	    this.setMode(Mode.DISABLED);
	    this.loadMoreListener.onLoadMore();
	}
    }

    /**
     * 加载完成后重置加载状态
     */
    public void resetLoadMore() {
	// This pairs with onLastItemVisible(): it clears the guard and restores PULL_FROM_START, which it replaced
	// with DISABLED.
	this.loadInProgress = false;
	//重新启用下拉刷新模式
	this.setMode(Mode.PULL_FROM_START);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
	this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onClick(View v) {
	// Footer taps go through the same checks as reaching the last item.
	this.onLastItemVisible();
    }
}
