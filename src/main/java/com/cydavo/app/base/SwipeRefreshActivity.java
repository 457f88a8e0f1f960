/*
 * Loading activity that wraps its content in a SwipeRefreshLayout and ties the pull gesture to
 * refreshData. With a float title the whole root layout is wrapped; otherwise only the main view
 * is wrapped and kept as contentView. The spinner is turned on when a refresh starts and off when
 * the refresh succeeds or fails.
 */
package com.cydavo.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.http.BaseResponse;

public abstract class SwipeRefreshActivity extends LoadingActivity {

    protected SwipeRefreshLayout refreshLayout;

	private View contentView;

    @Override
    protected ViewGroup createRootLayout(LayoutInflater inflater) {
        ViewGroup layout =  super.createRootLayout(inflater);
        // In float-title mode the root is wrapped here, and addMainView then adds the main view
        // unwrapped so it is not wrapped twice.
        if(isUseFloatTitle()) {
            refreshLayout = new SwipeRefreshLayout(this);
            refreshLayout.addView(layout);
            setupRefreshLayout(refreshLayout);
            layout = refreshLayout;
        }
        return layout;
    }

    @Override
    protected void addMainView(View mainView) {
        if(isUseFloatTitle()) {
            super.addMainView(mainView);
        } else {
            refreshLayout = new SwipeRefreshLayout(this);
			contentView = mainView;

            refreshLayout.addView(mainView);
            setupRefreshLayout(refreshLayout);
            super.addMainView(refreshLayout);
        }
    }

    // support-v4 19.1.0 looks for the child when the colours are set, so it is added first.
    protected void setupRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
        refreshLayout.setOnRefreshListener(new SwipeRefreshActivityListener(this));
    }

    @Override
    public void refreshData() {
        setRefreshing(true);
        super.refreshData();
    }

    /**
     * 若notify为false，则不更改refreshing状态
     * @param notify
     */
    public void refreshData(boolean notify) {
        if(notify) {
            setRefreshing(true);
        }
        super.refreshData();
    }

    public void setRefreshEnabled(boolean enabled) {
        // Does nothing before the refresh layout exists.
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
    protected void onRefreshError() {
        super.onRefreshError();
        setRefreshing(false);
    }

    @Override
    protected void onRefreshSuccess(BaseResponse data) {
        super.onRefreshSuccess(data);
        setRefreshing(false);
    }

	protected void adjustEmptyLayout() {
		View headerLayout = getHeaderLayout();
		// Double tap to top is set up only when the wrapped main view is a ListView. In
		// float-title mode contentView stays null, so nothing is set up.
		if(headerLayout != null && contentView != null && contentView instanceof ListView) {
			UiHelper.setupDoubleTapToTop(this, headerLayout,(ListView)contentView);
		}
	}
}
