/*
 * Non-retained fragment base that wraps its content in an inflated SwipeRefreshLayout and turns
 * the pull gesture into requestRefresh. The spinner is stopped on both refresh success and
 * failure, after the base handling has run.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.R;

/**
 * 下拉刷新基类
 */
public abstract class SwipeRefreshFragment extends BaseFragmentNonRetained {

    protected SwipeRefreshLayout refreshLayout;

    private View contentView2;

    @Override
    protected void addToMain(View view) {
        contentView2 = view;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // Inflated with a null parent, so the wrapper gets no parent layout params. The content is
        // added before the colours are set, and the base receives the wrapper in place of the
        // view.
        refreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.view_swipe_refresh, null);
        refreshLayout.addView(view);
        setupRefreshLayout(refreshLayout);
        super.addToMain(refreshLayout);
    }

    protected void setupRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshFragmentListener(this));
    }

    public void setRefreshEnabled(boolean enabled) {
        if(refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    protected void onRefreshFailed() {
        super.onRefreshFailed();
        setRefreshing(false);
    }

    @Override
    protected void onRefreshSuccess(Object result) {
        super.onRefreshSuccess(result);
        setRefreshing(false);
    }
}
