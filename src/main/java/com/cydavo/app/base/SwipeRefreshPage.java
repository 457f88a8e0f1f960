/*
 * Retained fragment base that wraps its content in an inflated SwipeRefreshLayout, so a pull calls
 * requestRefresh. The spinner is stopped after refresh success or failure.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavo.R;

/**
 * 下拉刷新基类
 */
public abstract class SwipeRefreshPage extends BaseFragmentRetained {

    protected SwipeRefreshLayout refreshLayout;

    private View contentView3;

    @Override
    protected void addToMain(View view) {
        contentView3 = view;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        refreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.view_swipe_refresh, null);
        refreshLayout.addView(view);
        setupRefreshLayout();
        super.addToMain(refreshLayout);
    }

    /**
     * Private, so subclasses cannot change the colours or the listener, which the fragment and
     * activity variants allow.
     */
    private void setupRefreshLayout() {
        refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshPageListener(this));
    }

    public void setRefreshEnabled(boolean enabled) {
        if(refreshLayout != null) {
            refreshLayout.setEnabled(enabled);
        }
    }

    /**
     * Does nothing until addToMain has created the layout.
     */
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
