/*
 * Adds a footer to the pinned-header list that is either hidden, showing a loading indicator, or
 * showing a tappable load-more label, and calls OnLoadMoreListener when it is tapped. The footer
 * is built once in setAdapter before the adapter is set and starts hidden and disabled; idle
 * records which of the two visible states was chosen last. Scroll events reach
 * PinnedHeaderScrollListener through the parent's forwarding, while listeners set from outside go
 * to userScrollListener2. Checks are also posted to run 500 ms after setAdapter and after
 * postLoadMoreCheck.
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

/**
 * 带置顶标题和"点击加载更多(load more)"功能的ListView
 */
public class PinnedHeaderLoadMoreListView extends PinnedHeaderListView implements View.OnClickListener {

    boolean lastItemVisible;

    //控制是否可以加载更多
    boolean loadMoreEnabled = true;

    private OnLoadMoreListener loadMoreListener;

    private TextView loadMoreLabel;  //【加载更多】标签label
    private TextView loadingLabel;  //【加载中】标签label
    private ProgressBar loadingProgress;  //加载进度条
    private View footerView;  //footer 的 view

    //footer的显示状态
    private boolean idle = false;

    //---------- scroll listeners -----------------------
    private AbsListView.OnScrollListener internalScrollListener = new PinnedHeaderScrollListener(this);
    AbsListView.OnScrollListener userScrollListener2;

    /**
     * Disabling hides the footer at once; enabling shows nothing until setLoadMoreIdle or
     * showLoadingFooter runs.
     */
    public void setLoadMoreEnabled(boolean enabled) {
	loadMoreEnabled = enabled;
	if (!loadMoreEnabled) {
	    hideFooterContent();
	}
    }

    public void setLoadMoreIdle(boolean idle) {
	// idle starts false, so a first setLoadMoreIdle(false) does nothing and a hidden footer stays
	// hidden.
	if (this.idle == idle) {
	    return;
	} else {
	    this.idle = idle;
	    if (this.idle) {
		showLoadMoreLabel();
	    } else {
		showLoadingFooter();
	    }
	}
    }

    public PinnedHeaderLoadMoreListView(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);
	// Field initializers run after the superclass constructor returns, so internalScrollListener
	// is set here; the parent's override stores it as the listener its onScroll forwards to.
	super.setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
	userScrollListener2 = scrollListener;
    }

    public void postLoadMoreCheck() {
	//延迟判断
	PinnedHeaderLoadMoreTask loadMoreTask = new PinnedHeaderLoadMoreTask(this);
	// Each call posts its own task, which runs on the UI thread 500 ms later.
	postDelayed(loadMoreTask, 500);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
	this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onClick(View view) {
	triggerLoadMore();
    }

    final void triggerLoadMore() {
	if (loadMoreListener != null && loadMoreEnabled) {
	    // The footer switches to loading and is disabled before the listener runs, so further taps
	    // do nothing until setLoadMoreIdle(true).
	    showLoadingFooter();
	    // Sets idle to false, so the caller's later setLoadMoreIdle(true) takes effect.
	    setLoadMoreIdle(false);
	    loadMoreListener.onLoadMore();
	}
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
	// The footer is added before super.setAdapter, and only on the first call, so repeated
	// setAdapter calls keep a single footer.
	ensureFooterView();
	super.setAdapter(adapter);
	//延迟判断
	PinnedHeaderPreloadTask preloadTask = new PinnedHeaderPreloadTask(this);
	postDelayed(preloadTask, 500);
    }

    private void ensureFooterView() {
	if (footerView == null) {
	    footerView = LayoutInflater.from(getContext()).inflate(R.layout.pull_load_more, null);
	    loadMoreLabel = (TextView) footerView.findViewById(R.id.load_more_label);
	    loadingLabel = (TextView) footerView.findViewById(R.id.load_more_label_loading);
	    loadingProgress = (ProgressBar) footerView.findViewById(R.id.load_more_label_progress);
	    footerView.setOnClickListener(this);
	    footerView.setEnabled(false); // avoid triggering load on tap
	    hideFooterContent();
	    addFooterView(footerView);
	}
    }

    //显示 footer 的 view 控件,即"加载中"文案，并将【加载更多】按钮隐藏掉.
    final void showLoadingFooter() {
	// The footer fields are null until the first setAdapter, so these calls do nothing before
	// then.
	if (footerView != null) {
	    loadingProgress.setVisibility(View.VISIBLE);
	    loadingLabel.setVisibility(View.VISIBLE);
	    loadMoreLabel.setVisibility(View.GONE);
	    footerView.setEnabled(false);
	}
    }

    //点击加载更多文案
    private void showLoadMoreLabel() {
	if (footerView != null) {
	    loadingProgress.setVisibility(View.GONE);
	    loadingLabel.setVisibility(View.GONE);
	    loadMoreLabel.setVisibility(View.VISIBLE);
	    footerView.setEnabled(true);
	}
    }

    final void hideFooterContent() {
	if (footerView != null) {
	    loadMoreLabel.setVisibility(View.INVISIBLE);
	    loadingLabel.setVisibility(View.INVISIBLE);
	    loadingProgress.setVisibility(View.INVISIBLE);
	    footerView.setEnabled(false);
	}
    }
}
