/*
 * Base news list fragment that turns the swipe-refresh base class's load, refresh and more
 * callbacks into NewsListResponse handlers and renders the results into a load-more list view.
 * showNews builds the adapter on the first non-empty result. After that it either replaces the
 * items in the shared list (initial load or refresh) or appends to them (next page). Subclasses
 * supply the requests and may override setupListView, which runs once per adapter before it is
 * attached.
 */
package com.cydavo.app.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.api.model.NewsListResponse;
import com.cydavo.app.base.SwipeRefreshFragment;
import com.cydavo.app.base.OnViewInflatedListener;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NewsListFragment extends SwipeRefreshFragment implements
		OnViewInflatedListener {

	/**
	 * Backing list shared with the adapter and changed in place so the adapter sees updates;
	 * created with the adapter and cleared when the view is destroyed.
	 */
	private List items;

	private ArticleListAdapter adapter;

	private NormalLoadMoreListView listView;

	@Override
	protected boolean isEmptyData(Object rawResult) {
		return isEmptyNews((NewsListResponse) rawResult);
	}

	@Override
	protected void onLoadSuccess(Object rawData) {
		// For the initial load, applyRefreshData ignores empty results and only shows non-empty
		// ones.
		applyRefreshData((NewsListResponse) rawData);
	}

	@Override
	protected void onRefreshSuccess(Object rawResult) {
		// A pull-to-refresh result goes to applyLoadMoreData, which also handles the empty case.
		applyLoadMoreData((NewsListResponse) rawResult);
	}

	@Override
	protected void onMoreSuccess(Object rawResult) {
		applyNextPageData((NewsListResponse) rawResult);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView = (NormalLoadMoreListView) inflater.inflate(
				R.layout.activity_listview_loadmore, null);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		listView.setLoadMoreListener(new RefreshListener(this));
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes the first result after the view is recreated build a new
		// adapter and call setupListView again.
		adapter = null;
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// -1 (MATCH_PARENT) lets the loading, empty and reload views fill the page.
		setLoadingHeight(-1);
	}

	protected boolean isEmptyNews(NewsListResponse resultResponse) {
		return resultResponse == null || resultResponse.getNewsList() == null
				|| resultResponse.getNewsList().length == 0;
	}

	protected void applyRefreshData(NewsListResponse resultResponse) {
		if (!isEmptyNews(resultResponse)) {
			showNews(resultResponse, false);
		}
	}

	protected void applyLoadMoreData(NewsListResponse resultResponse) {
		// super reaches the base class's onRefreshSuccess, not this class's override, which would
		// call back into this method.
		super.onRefreshSuccess(resultResponse);
		if (isEmptyNews(resultResponse)) {
			showEmptyResDefault(R.string.no_data);
		} else {
			showMainView();
			// isLoadMore false, so the refreshed page replaces the current items instead of being
			// appended.
			showNews(resultResponse, false);
		}
	}

	@Override
	protected void onRefreshFailed() {
		super.onRefreshFailed();
		ToastUtils.show(activity, R.string.refresh_failed);
	}

	/**
	 * Appends a next page; if the page is empty, showNews turns load-more off instead.
	 */
	protected void applyNextPageData(NewsListResponse resultResponse) {
		showNews(resultResponse, true);
	}

	@Override
	protected void onMoreFailed() {
		super.onMoreFailed();
		// Sets the list's footer back to idle after a failed next-page request.
		listView.setLoadMoreIdle(true);
	}

	private void showNews(NewsListResponse resultResponse,
			final boolean isLoadMore) {
		if (resultResponse != null) {
			NewsItem[] newsList = resultResponse.getNewsList();
			if (newsList != null && newsList.length != 0) {
				// Any non-empty page turns load-more back on, and an empty one (else branch) turns
				// it off so the footer stops asking.
				listView.setLoadMoreEnabled(true);
				FragmentActivity host = getActivity();
				// setupListView runs here, once per adapter and before setAdapter, so subclass
				// headers and callbacks are in place when the adapter is attached.
				if (adapter == null) {
					items = new ArrayList();
					Collections.addAll(items, newsList);
					adapter = new ArticleListAdapter(host, items);
					setupListView(listView, adapter, resultResponse);
					listView.setAdapter(adapter);
				} else {
					if (!isLoadMore) {
						// Example: 20 items followed by a refresh of 20 leaves 20, while a next
						// page of 20 leaves 40.
						items.clear();
					}
					Collections.addAll(items, newsList);
					adapter.notifyDataSetChanged();
					listView.scheduleLoadMore();
				}
			} else {
				listView.setLoadMoreEnabled(false);
			}
		}
	}

	/**
	 * Hook for subclasses; it does nothing by default.
	 */
	void setupListView(ListView listView, ArticleListAdapter adapter,
			NewsListResponse resultResponse) {
	}

	@Override
	public void onViewInflated(View view) {
		UiHelper.scrollListToTop(listView);
	}

}
