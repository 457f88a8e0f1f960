/*
 * Builds a paged list with one header, a loading footer and an empty footer around an adapter that
 * starts empty, and places the loading and reload views inside the loading footer. After a
 * successful load, bindData renders the data and sizes the empty footer so that short lists still
 * fill the loading footer's height; on the first load it also restores a saved scroll offset.
 * While the user scrolls, PagedListScrollListener passes scroll positions to a PageScrollListener.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Map;

public abstract class BasePagedListFragment extends BaseListFragment implements PageScrollable {

    /**
     * Loading footer
     */
    private View loadingFooter;

    /**
     * Empty footer
     */
    private View emptyFooter;

    /**
     * Header view.
     */
    private View headerView;

    private FragmentCallback refreshHelper;

    private View loadingView2, reloadView2, emptyView2;

    private ViewStub reloadStub2, emptyStub2;

    private TextView emptyText2;

    /**
     * Cleared after the first saved-position restore, so later loads don't move the list back.
     */
    private boolean firstLoad = true;

    /**
     * Passed to the page scroll listener with every forwarded scroll; no value is set here, so
     * subclasses assign it.
     */
    protected int scrollThreshold;

    PageScrollListener scrollListener;

    int savedPosition;

    private int loadingFooterHeight, itemHeight;

    boolean scrolling;

    @Override
    protected void onLoadSuccess(Object data) {
        bindData((BaseResponse) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base view creation is bypassed: the list itself is the root view, with no loading
        // frame around it.
        ListView listView = createListView(inflater, container);

        setListView(listView);
        setupListView(listView);

        headerView = createHeaderView(inflater, listView);
        loadingFooter = createLoadingFooter(inflater, listView);
        emptyFooter = createEmptyFooter(inflater, listView);
        listView.addHeaderView(headerView);
        listView.addFooterView(loadingFooter);
        listView.addFooterView(emptyFooter);
        // Header and footers are added before the adapter is set, as older platform versions
        // require.
        listView.setAdapter(createAdapter());
        return listView;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclass heights are read here, after view creation, and the loading footer opens to
        // full height so the loading view shows.
        loadingFooterHeight = getLoadingHeight();
        itemHeight = getItemHeight();
        setLoadingFooterHeight(loadingFooterHeight);
    }

    @Override
    protected void setupListView(ListView lv) {
        super.setupListView(lv);
        // Replaces the BaseScrollListener the parent installs, since a list holds only one scroll
        // listener.
        lv.setOnScrollListener(new PagedListScrollListener(this));
    }

    protected View createLoadingFooter(LayoutInflater inflater, ListView listView) {
        return inflater.inflate(R.layout.user_list_loading, null);
    }

    protected View createEmptyFooter(LayoutInflater inflater, ListView listView) {
        return inflater.inflate(R.layout.layout_footer_empty, null);
    }

    private SimpleAdapter createAdapter() {
        // An adapter over an empty list, so the list shows only the header and footers until other
        // rows are set.
        String[] from = new String[]{"null"};
        int[] to = new int[]{android.R.id.text1};
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        return new SimpleAdapter(UiHelper.getAppContext(), list, android.R.layout.simple_list_item_1, from, to);
    }

    @Override
    protected void bindViews() {
        View rootView = getView();
        // The loading view and reload stub are found in the loading footer, and the empty stub is
        // looked up in the root view.
        if (rootView != null) {
            loadingView2 = loadingFooter.findViewById(R.id.loading_view);
            reloadStub2 = (ViewStub) loadingFooter.findViewById(R.id.reload_viewstub);
            emptyStub2 = (ViewStub) getView().findViewById(R.id.empty_viewstub);
        }
    }

    @Override
    protected void showMainView() {
        super.showMainView();
        // Content is on screen, so the loading footer collapses to 1 px.
        setLoadingFooterHeight(1);
    }

    @Override
    protected void showEmptyResDefault(int emptyRes) {
        super.showEmptyResDefault(emptyRes);
        // The stub inflates once; later calls reuse the view and only change its text.
        if (emptyView2 == null && emptyStub2 != null) {
            emptyView2 = emptyStub2.inflate();
            emptyText2 = (TextView) getView().findViewById(R.id.empty_text);
        }
        if (emptyView2 != null) {
            emptyView2.setVisibility(View.VISIBLE);
            if (emptyText2 != null) {
                emptyText2.setText(emptyRes);
            }
        }
    }

    @Override
    protected void showReload() {
        super.showReload();
        // The reload view sits in the loading footer, which a shown page has collapsed to 1 px.
        setLoadingFooterHeight(loadingFooterHeight);
        if (reloadView2 == null && reloadStub2 != null) {
            reloadView2 = reloadStub2.inflate();
        }
        if (reloadView2 != null) {
            reloadView2.setVisibility(View.VISIBLE);
            reloadView2.setOnClickListener(new PagedListRetryListener(this));
        }
        // The activity, when it implements FragmentCallback, and refreshHelper, when set, are told
        // visibility changed to false.
        if (activity instanceof FragmentCallback) {
            ((FragmentCallback) activity).onFragmentVisibilityChanged(false);
        }
        if (refreshHelper != null) {
            refreshHelper.onFragmentVisibilityChanged(false);
        }
    }

    @Override
    protected void setLoadingVisibility(int visibility) {
        // These overrides drive the footer's views; before bindViews finds them, or before the
        // reload stub inflates, they do nothing.
        if (loadingView2 != null) {
            loadingView2.setVisibility(visibility);
        }
    }

    @Override
    protected void setReloadVisibility(int visibility) {
        if (reloadView2 != null) {
            reloadView2.setVisibility(visibility);
        }
    }

    private void setLoadingFooterHeight(int height) {
        ViewGroup.LayoutParams params = loadingFooter.getLayoutParams();
        // A footer not yet laid out has no params, so new list-item params are made.
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
        }

        params.height = height;
        loadingFooter.setLayoutParams(params);
    }

    private void setEmptyFooterHeight(int height) {
        ViewGroup.LayoutParams params = emptyFooter.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
        }

        params.height = height;
        this.emptyFooter.setLayoutParams(params);
    }

    protected void bindData(BaseResponse result) {
        renderData(result);
        int dataHeight = getDataHeight(result);
        updateFooterHeight(dataHeight);
    }

    /**
     * 滚动listview到上次浏览位置
     */
    private void updateFooterHeight(int height) {
        if (firstLoad && savedPosition != 0) {
            // Runs once, and only when a nonzero position was saved; the scroll happens 50 ms
            // later.
            getListView().postDelayed(new PagedListScrollRunnable(this), 50L);
            firstLoad = false;
        }
        // Example: itemHeight 100, getDataHeight 3 and loadingFooterHeight 500 give 300 px of
        // rows, so the empty footer takes 200 px; at 5 or more rows it shrinks to 1 px.
        int adataH = itemHeight * height;
        if (adataH < loadingFooterHeight) {
            setEmptyFooterHeight(loadingFooterHeight - adataH);
        } else {
            setEmptyFooterHeight(1);
        }
    }

    @Override
    public void setScrollPosition(int position) {
        savedPosition = position;
        // Example: position 0 while the list already shows row 3 does not move it; otherwise row
        // 1, the first below the header, is placed position px from the top.
        if (getListView() != null && !(position == 0 && getListView().getFirstVisiblePosition() >= 1)) {
            getListView().setSelectionFromTop(1, position);
        }
    }

    @Override
    public void setScrollListener(PageScrollListener srollListener) {
        this.scrollListener = srollListener;
    }

    /**
     * Heights are in pixels for the loading footer and one row; bindData multiplies
     * getDataHeight's value by getItemHeight.
     */
    protected abstract int getLoadingHeight();

    protected abstract int getItemHeight();

    protected abstract int getDataHeight(BaseResponse data);

    protected abstract View createHeaderView(LayoutInflater inflater, ListView listView);

    protected abstract void renderData(BaseResponse data);

}
