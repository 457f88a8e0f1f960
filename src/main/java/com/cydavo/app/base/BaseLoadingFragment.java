/*
 * Runs a fragment's data loading on a worker thread and switches its screen between loading,
 * content, empty and reload states. A request posts a code to the worker (1 initial, 4 refresh, 7
 * more). handleWorkerMessage calls the matching load method, keeps the result in the shared data
 * field and posts a UI code (2/3, 5/6, 8/9 for success/failure), which handleUiMessage turns into
 * callbacks and view changes. Loading starts in onActivityCreated when the page is visible, or
 * later in onFragmentVisible. With lazyInit, the header and main views are built only when the
 * page first shows.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.base.WorkerFragment;
import com.cydavo.common.utils.Logger;

public abstract class BaseLoadingFragment extends WorkerFragment {

    /**
     * Set once an initial load or refresh succeeds; onFragmentVisible skips loading while it is
     * true.
     */
    protected boolean dataLoaded = false;

    /**
     * True only while the worker is inside a load call; a message still queued does not count.
     */
    public boolean loading = false;

    private boolean visible = false;

    /**
     * Written on the worker thread and read in handleUiMessage after the matching UI message; the
     * next load replaces it.
     */
    private Object data;

    private LinearLayout headerLayout, mainLayout;

    private View rootView;

    private boolean useFloatTitle = false;

    /**
     * 是否支持懒加载
     */
    private boolean lazyInit = false;

    /**
     * Guards initLazyViews so the header and main views are added once per view lifetime.
     */
    private boolean lazyInitDone = false;

    public void setLazyInit(boolean lazyInit) {
        this.lazyInit = lazyInit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View loadingView = createLoadingView(inflater, container, savedInstanceState);
        LinearLayout headerLayout = (LinearLayout) ViewInjector2.findView(loadingView,
                R.id.header_title);
        LinearLayout mainLayout = (LinearLayout) loadingView.findViewById(R.id.main_view);
        setHeaderLayout(headerLayout);
        setMainLayout(mainLayout);
        // With lazyInit, the containers stay empty here and initLazyViews fills them when the page
        // first shows.
        if (!lazyInit) {
            addToHeader(createHeaderView(inflater, headerLayout, savedInstanceState));
            addToMain(createMainView(inflater, mainLayout, savedInstanceState));
        }

        rootView = loadingView;
        return rootView;
    }

    protected View createLoadingView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        if (useFloatTitle) {
            // Inflated with a null root, so the root's layout_ attributes from XML are not
            // applied.
            return inflater.inflate(getFloatTitleLayoutId(), null);
        } else {
            return inflater.inflate(getLoadingLayoutId(), null);
        }
    }

    protected int getFloatTitleLayoutId() {
        return R.layout.fragment_frame_title_float_loading;
    }

    protected int getLoadingLayoutId() {
        return R.layout.frame_loading;
    }

    protected View getRootView() {
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flags makes a recreated view load again and rebuild its lazy views.
        dataLoaded = false;
        loading = false;
        lazyInitDone = false;
    }

    protected void setHeaderLayout(LinearLayout headerLayout) {
        this.headerLayout = headerLayout;
    }

    protected void setMainLayout(LinearLayout mainLayout) {
        this.mainLayout = mainLayout;
    }

    protected void addToHeader(View view) {
        // Only the first header is kept; later calls while the header already has a child are
        // ignored.
        if (view != null && headerLayout.getChildCount() == 0) {
            headerLayout.addView(view);
        }
    }

    protected void addToMain(View view) {
        if (view != null) {
            mainLayout.addView(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing loads here for a hidden page; onFragmentVisible starts the load when the page
        // appears.
        if (visible || userVisible) {
            if (lazyInit) {
                initLazyViews();
            }
            showLoading();
            if (visible) {
                requestData();
            } else {
                // A pager marks its page visible before the page is created: the load waits until
                // the subclass's onActivityCreated has set what loadData reads on the worker thread.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestData();
                    }
                });
            }
        }
    }

    @Override
    public void onFragmentVisible() {
        if (lazyInit) {
            initLazyViews();
        }

        // Skips a second request while a load runs or after data has arrived; a failed initial
        // load leaves dataLoaded false, so showing the page again retries.
        if (!loading && !dataLoaded) {
            Logger.debug(" Request Data onUserVisible");
            requestData();
        }
    }

    protected void initLazyViews() {
        // Does nothing before the fragment has an activity; lazyInitDone is set before building so
        // the views are added at most once.
        if (activity != null && !lazyInitDone) {
            lazyInitDone = true;
            addToHeader(createHeaderView(UiHelper.getLayoutInflater(), headerLayout, null));
            addToMain(createMainView(UiHelper.getLayoutInflater(), mainLayout, null));
        }
    }

    @Override
    public void onRetry(View retryButton) {
        super.onRetry(retryButton);
        showLoading();
        sendEmptyWorkerMessage(1);
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
        switch (msg.what) {
            // initial load
            case 1:
                // A RequestException posts the failure code, and finally clears loading whether or
                // not the load threw.
                try {
                    loading = true;
                    data = loadData();
                    sendEmptyUiMessage(2);
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(3);
                } finally {
                    loading = false;
                }
                break;
            // refresh
            case 4:
                try {
                    loading = true;
                    data = loadRefreshData();
                    sendEmptyUiMessage(5);
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(6);
                } finally {
                    loading = false;
                }
                break;
            // load more
            case 7:
                try {
                    loading = true;
                    data = loadMoreData();
                    sendEmptyUiMessage(8);
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(9);
                } finally {
                    loading = false;
                }
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 2:
                // Set before onLoadSuccess so the subclass callback already sees the page as
                // loaded.
                dataLoaded = true;
                onLoadSuccess(data);
                // Empty data shows the no-data view; other data shows the content.
                if (isEmptyData(data)) {
                    showEmptyResDefault(R.string.no_data);
                } else {
                    showMainView();
                }
                break;
            case 3:
                dataLoaded = false;
                showReload();
                break;
            case 5:
                dataLoaded = true;
                onRefreshSuccess(data);
                break;
            // A failed refresh keeps dataLoaded from the earlier load and changes no state view
            // here.
            case 6:
                onRefreshFailed();
                break;
            // Load-more outcomes leave dataLoaded and the state views as they are.
            case 8:
                onMoreSuccess(data);
                break;
            case 9:
                onMoreFailed();
                break;
        }
    }

    protected abstract Object loadData() throws RequestException;

    protected abstract boolean isEmptyData(Object data);

    protected abstract void onLoadSuccess(Object data);

    @Override
    public void onVisibleChanged(boolean visible) {
        this.visible = visible;
    }

    public void requestData() {
        // Dropping any queued initial load first means repeated calls leave only one pending load.
        this.removeWorkerMessages(1);
        sendEmptyWorkerMessage(1);
    }

    public void requestRefresh() {
        this.removeWorkerMessages(4);
        sendEmptyWorkerMessage(4);
    }

    public void requestMore() {
        // Ignored while any load is running, so repeated calls don't stack.
        if (loading) {
            return;
        }
        this.removeWorkerMessages(7);
        sendEmptyWorkerMessage(7);
    }

    /**
     * Same as requestData, but the load starts after delay milliseconds; a newer call replaces a
     * pending one.
     */
    public void requestDataById(long delay) {
        removeWorkerMessages(1);
        sendEmptyWorkerMessageDelayed(1, delay);
    }

    public void refreshDataById(long delay) {
        removeWorkerMessages(4);
        sendEmptyWorkerMessageDelayed(4, delay);
    }

    /**
     * Drops only a queued refresh; one already running still posts its result.
     */
    public void cancelRefresh() {
        removeWorkerMessages(4);
    }

    /**
     * Returning null adds no header, since addToHeader ignores null.
     */
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        return null;
    }

    protected abstract View createMainView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

    /**
     * The default refresh and load-more results are null and their callbacks do nothing;
     * subclasses override both sides.
     */
    protected Object loadRefreshData() throws RequestException {
        return null;
    }

    protected void onRefreshSuccess(Object data) {

    }

    protected void onRefreshFailed() {

    }

    protected Object loadMoreData() throws RequestException {
        return null;
    }

    protected void onMoreSuccess(Object data) {

    }

    protected void onMoreFailed() {

    }

    public void setUseFloatTitle(boolean useFloatTitle) {
        this.useFloatTitle = useFloatTitle;
    }
}
