/*
 * Pull-to-refresh list that asks for more data when its last item becomes visible or its footer is
 * clicked. onLastItemVisible acts only with a listener set, load-more allowed and no load in
 * progress; it then shows the loading state, sets loadInProgress and disables pulling before
 * calling onLoadMore. setLoadMoreIdle switches the footer between the loading indicator and a
 * clickable load-more label.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.android.pulltorefresh.lib.PullToRefreshBase;
import com.cydavo.android.pulltorefresh.lib.PullToRefreshListView;

/**
 * 带加载更多功能的下拉刷新列表View
 */
public class PullLoadMoreListView extends PullToRefreshListView implements PullToRefreshBase.OnLastItemVisibleListener,
	android.view.View.OnClickListener {
    /**
     * 是否可加载更多
     */
    private boolean loadMoreAllowed = false;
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

    public PullLoadMoreListView(Context context) {
	this(context, null);
    }

    public PullLoadMoreListView(Context context, AttributeSet attrs) {
	super(context, attrs);
	// Only pulling from the top refreshes; onLastItemVisible later replaces this mode with
	// DISABLED.
	this.setMode(Mode.PULL_FROM_START);
	this.setOnLastItemVisibleListener(this);
    }

    /**
     * 切换footer的显示状态
     */
    public void setLoadMoreIdle(boolean idle) {
	// Nothing changes when the state is unchanged or load-more is off.
	if (this.idle == idle || !this.loadMoreAllowed) {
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

    @Override
    public void onLastItemVisible() {
	// loadInProgress stops repeated calls while the last item stays visible.
	if (this.loadMoreListener != null && this.loadMoreAllowed && !this.loadInProgress) {
	    this.setLoadMoreIdle(false);
	    this.loadInProgress = true;
	    this.setMode(Mode.DISABLED);
	    this.loadMoreListener.onLoadMore();
	}
    }

    @Override
    public void onClick(View v) {
	// A footer tap takes the same path, so the same checks apply.
	this.onLastItemVisible();
    }
}
