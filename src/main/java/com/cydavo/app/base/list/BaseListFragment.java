/*
 * Base fragment that fills a load-more list from a paged ListResponse source, so subclasses supply
 * only requestPage. The parent's first-load, refresh and load-more callbacks are routed here to
 * replace or append items, redraw the adapter and advance page. The list view is built in
 * createMainView, and the bit flags from setupRefreshLayout decide which of pull-to-refresh,
 * load-more and item clicks are wired. The first request is made in onFragmentVisible, and
 * onDestroyView resets items, adapter and page so that a recreated view starts again from page 1.
 */
package com.cydavo.app.base.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshPage;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.ListResponse;
import com.cydavo.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 显示列表的基类。
 */
public abstract class BaseListFragment extends SwipeRefreshPage implements ViewHolderFactory {
	/**
	 * First page number, and the value page returns to when the view is destroyed.
	 */
	private static int INITIAL_PAGE = 1;
	/**
	 * Value page takes after a refresh: the refresh reloads page 1, so the next page to fetch is
	 * 2.
	 */
	private static int REFRESH_PAGE = 2;
	/**
	 * Raw list handed to the adapter by createAdapter, so it is changed in place and the adapter
	 * is then notified.
	 */
	public List items = new ArrayList();
	/**
	 * Starts at 1; each non-empty first load or load-more adds one, and a refresh sets it to 2.
	 */
	protected int page = INITIAL_PAGE;
	public NormalLoadMoreListView listView;
	public BaseAdapter adapter;
	/**
	 * One bit each (refresh 1, load-more 2, item click 4), combined by setupRefreshLayout.
	 */
	protected int refreshFlag = 1, loadMoreFlag = refreshFlag << 1, itemClickFlag = refreshFlag << 2;

	@Override
	protected Object loadData() throws RequestException {
		return loadFirstPage();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return loadRefreshPage();
	}

	@Override
	protected boolean isEmptyData(Object result) {
		ListResponse listResult = (ListResponse) result;
		return isEmptyResponse(listResult);
	}

	@Override
	protected void onLoadSuccess(Object result) {
		ListResponse listResult = (ListResponse) result;
		onFirstLoadResult(listResult);
	}

	@Override
	protected void onRefreshSuccess(Object result) {
		ListResponse listResult = (ListResponse) result;
		onRefreshResult(listResult);
	}

	@Override
	protected void onMoreSuccess(Object result) {
		ListResponse listResult = (ListResponse) result;
		onLoadMoreResult(listResult);
	}

	/**
	 * Subclasses override this to pick features, and the default 7 turns all of them on. Returning
	 * refreshFlag | itemClickFlag gives 5, and since 5 & 2 == 0, load-more is off.
	 */
	protected int setupRefreshLayout() {
		return refreshFlag | loadMoreFlag | itemClickFlag;
	}

	private boolean hasItemClick() {
		return (setupRefreshLayout() & itemClickFlag) > 0;
	}

	private boolean hasLoadMore() {
		return (setupRefreshLayout() & loadMoreFlag) > 0;
	}

	/**
	 * Package-private so that ScrollLoadListener can ask it on every scroll.
	 */
	boolean hasRefresh() {
		return (setupRefreshLayout() & refreshFlag) > 0;
	}

	@Override
	public void onFragmentVisible() {
		initLazyViews();
		// Skipped while a request runs or once dataLoaded is set, so showing the fragment again
		// does not reload it.
		if (!loading && !dataLoaded) {
			Logger.log(" Request Data onUserVisible");
			onBeforeRequest();
			requestData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes the next updateAdapter build a new one and attach it to the
		// list view created for the new view.
		adapter = null;
		items.clear();
		page = INITIAL_PAGE;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new NormalLoadMoreListView(getActivity());
		initListView();
		return listView;
	}

	private void initListView() {
		PauseOnScrollListener pausePicListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(pausePicListener);
		listView.setOnScrollListener(new ScrollLoadListener(this));
		if (hasLoadMore()) {
			listView.setLoadMoreListener(new LoadMoreListener(this));
		} else {
			// Without load-more the footer trigger is switched off, and updateAdapter also hides
			// the footer.
			listView.setLoadMoreEnabled(false);
		}
		if (hasItemClick()) {
			listView.setOnItemClickListener(new ItemClickListener2(this));
		}
	}

	protected ListResponse loadFirstPage() throws RequestException {
		return requestInitialPage();
	}

	protected ListResponse loadRefreshPage() throws RequestException {
		return requestInitialPage();
	}

	private ListResponse requestInitialPage() throws RequestException {
		return requestPage(INITIAL_PAGE);
	}

	protected boolean isEmptyResponse(ListResponse result) {
		// A null response, one that is not ok, or one with a null or zero-length list counts as
		// empty; every result handler checks this before touching items.
		return result == null || !result.isOk() || isListEmpty(result);
	}

	protected boolean isListEmpty(ListResponse result) {
		return result.getList() == null || result.getList().length == 0;
	}

	protected void onFirstLoadResult(ListResponse listResponseResult) {
		if (!isEmptyResponse(listResponseResult)) {
			updateItems(true, listResponseResult);
			updateAdapter();
			// After the first page, the next page to fetch is 2.
			page += 1;
		}
	}

	protected void onRefreshResult(ListResponse listResponseResult) {
		// Calls the parent's handler directly, because calling this.onRefreshSuccess would come
		// back into this method.
		super.onRefreshSuccess(listResponseResult);
		if (!isEmptyResponse(listResponseResult)) {
			updateItems(true, listResponseResult);
			updateAdapter();
			page = REFRESH_PAGE;
			if (items.size() > 0) {
				// Scrolls back to the top so the reloaded page 1 is seen from its start.
				listView.setSelection(0);
			}
			// A refresh turns load-more back on even if an earlier load-more had switched it off
			// at the end of the data.
			listView.setLoadMoreEnabled(true);
		}
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		ToastUtils.showToast(getActivity(), R.string.refresh_failed);
	}

	protected void onLoadMoreResult(ListResponse listResponseResult) {
		if (!isEmptyResponse(listResponseResult)) {
			updateItems(false, listResponseResult);
			updateAdapter();
			page += 1;
			listView.setLoadMoreEnabled(true);
		} else {
			// An empty or failed next page is taken as the end of the list, so load-more stays off
			// until a refresh.
			listView.setLoadMoreEnabled(false);
			ToastUtils.showToast(getActivity(), R.string.no_more_data);
		}
	}

	@Override
	protected void onMoreFailed() {
		ToastUtils.showToast(getActivity(), R.string.loadmore_failed);
	}

	protected void updateItems(boolean clear, ListResponse listResponseResult) {
		// clear is true for the first load and for refresh, which replace the list, and false for
		// load-more, which appends.
		if (clear) {
			items.clear();
		}
		items.addAll(Arrays.asList(listResponseResult.getList()));
	}

	protected void updateAdapter() {
		// On the first data the adapter is created and attached; later updates only notify it,
		// since it reads items.
		if (adapter == null) {
			adapter = createAdapter();
			listView.setAdapter(adapter);
			if (!hasLoadMore())
				listView.hideFooter();
		} else {
			adapter.notifyDataSetChanged();
		}
		// Re-arms the load-more trigger after each update when load-more is enabled.
		if (hasLoadMore())
			listView.scheduleLoadMore();
	}

	protected BaseAdapter createAdapter() {
		return new SimpleListAdapter(getActivity(), this, items);
	}

	protected abstract ListResponse requestPage(int page) throws RequestException;

	protected void onBeforeRequest() {
	}

	/**
	 * Receives positions already shifted past header views by ItemClickListener2.
	 */
	protected void onListItemClick(AdapterView parent, View view, int position, long id) {

	}

}
