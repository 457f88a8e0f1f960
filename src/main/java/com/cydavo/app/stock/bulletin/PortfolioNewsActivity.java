/*
 * Shows the logged-in user's portfolio news ten per page, grouped under day header rows. Rows are
 * built inside the fetch methods. buildRefreshRequest and buildLoadMoreRequest request the current
 * page and pass a non-empty result to appendNewsItems, which clears items when page is 1 and then
 * adds header and news ListItems. The success callbacks then only notify the adapter and advance
 * page. buildInitialRequest resets page to 1, so a pull-to-refresh replaces the rows. Opened URLs
 * are kept in readIds, shared through the cache with the other news list, and flag items as read
 * while rows are built.
 */
package com.cydavo.app.stock.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.entry.SystemMessage;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortfolioNewsActivity extends SwipeRefreshActivity {

	/**
	 * Next page to request; appendNewsItems clears the rows whenever it is 1.
	 */
	private int page = 1;

	private NewsRequestFactory newsService;

	// entry
	List items = new CopyOnWriteArrayList();
	private CopyOnWriteArrayList readIds;

	// 内容view
	NormalLoadMoreListView listView;
	NewsListAdapter adapter;

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params are set here to full width and
		// title_bar_height.
		View headerView = inflater.inflate(R.layout.include_title_bar_3, null);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
		return headerView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_listview_loadmore, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReadIds();
		setupViews();
		newsService = new NewsRequestFactory();
		setNeedsReload(true);
	}

	private void initReadIds() {
		if (readIds == null) {
			Object object = CacheManager.loadObject(PortfolioNewsActivity.this,
					"news_portfolio_read_list");
			if (object instanceof CopyOnWriteArrayList) {
				readIds = (CopyOnWriteArrayList) object;
			}
			if (readIds == null) {
				readIds = new CopyOnWriteArrayList();
			}
		}
	}

	private void setupViews() {
		setTitleResId(R.string.portfolio_news);
		listView = (NormalLoadMoreListView) findView(R.id.loadmore_lv);

		// As a list header, this margin view takes position 0 in item click positions.
		View headerView = View.inflate(this, R.layout.header_item_margin_value,
				null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.app_margin)));
		listView.addHeaderView(headerView);
		// A second margin view of the same layout serves as the footer.
		View footerView = View.inflate(this, R.layout.header_item_margin_value,
				null);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.app_margin)));
		listView.addFooterView(footerView);
		listView.setLoadMoreEnabled(true);
		listView.setLoadMoreListener(new PortfolioLoadMoreListener(this));
		listView.setOnItemClickListener(new PortfolioNewsClickListener(this));
	}

	void addReadId(String str) {
		// At 200 or more entries, the 100 oldest go first: 200 becomes 100, then 101 after the
		// add. NewsListActivity trims only 20 at a time from the same shared list.
		if (readIds.size() >= 200) {
			for (int i = 0; i < 100; i++) {
				readIds.remove(0);
			}
		}
		readIds.add(str);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return buildRefreshRequest();
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		return isEmpty((NewsResult) response);
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return buildInitialRequest();
	}

	@Override
	protected BaseResponse fetchMoreData() throws RequestException {
		return buildLoadMoreRequest();
	}

	@Override
	protected void onDataLoaded(BaseResponse baseResponse) {
		onRefreshSuccess((NewsResult) baseResponse);
	}

	/**
	 * Rows are built here, before the success callback runs, so items already holds the new page
	 * when refreshAdapter notifies.
	 */
	protected NewsResult buildRefreshRequest() throws RequestException {
		NewsResult newsResult = buildPageRequest();
		if (!isEmpty(newsResult)) {
			appendNewsItems(Arrays.asList(newsResult.getNewsList()));
		}
		return newsResult;
	}

	private NewsResult buildPageRequest() throws RequestException {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Page size is fixed at 10 and sent as "pagesize" with the user's uid, so a login user is
		// needed.
		int pageSize = 10;
		params.put("pagesize", pageSize);
		params.put("page", page);
		NewsResult newsResult = new NewsResult();
		params.put("uid", LoginUserManager.getInstance().getLoginUser().uid);
		newsResult = newsService.requestByUid(params);
		return newsResult;
	}

	protected boolean isEmpty(NewsResult response) {
		// Empty means a null response, a null list or a zero-length list; the response status is
		// not part of the check.
		return null == response || null == response.getNewsList()
				|| 0 == response.getNewsList().length;
	}

	@Override
	protected void onRefreshSuccess(BaseResponse baseResponse) {
		onInitialSuccess((NewsResult) baseResponse);
	}

	protected void onRefreshSuccess(NewsResult response) {
		// The rows were already added during the fetch; this only notifies the adapter and
		// advances page, and an empty result changes neither.
		if (!isEmpty(response)) {
			refreshAdapter();
			++page;
		}
	}

	final void refreshAdapter() {
		if (null == adapter) {
			adapter = new NewsListAdapter(this, items);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.scheduleLoadMore();
	}

	protected NewsResult buildInitialRequest() throws RequestException {
		// Resetting to 1 makes appendNewsItems clear the old rows before the first page is added.
		page = 1;
		return buildRefreshRequest();
	}

	protected void onInitialSuccess(NewsResult response) {
		super.onRefreshSuccess(response);
		onRefreshSuccess(response);
	}

	@Override
	protected void onRefreshError() {
		super.onRefreshError();
	}

	protected NewsResult buildLoadMoreRequest() throws RequestException {
		NewsResult newsResult = buildPageRequest();
		if (!isEmpty(newsResult)) {
			appendNewsItems(Arrays.asList(newsResult.getNewsList()));
		}
		return newsResult;
	}

	protected void onLoadMoreSuccess(NewsResult response) {
		if (!isEmpty(response)) {
			listView.setLoadMoreEnabled(true);
			refreshAdapter();
			++page;
		} else {
			// An empty page is taken as the end and switches load-more off.
			listView.setLoadMoreEnabled(false);
		}
	}

	@Override
	protected void onLoadMoreSuccess(BaseResponse baseResponse) {
		onLoadMoreSuccess((NewsResult) baseResponse);
	}

	@Override
	protected void onLoadMoreError() {
		// Puts the list's footer back to idle after an error.
		listView.setLoadMoreIdle(true);
		ToastUtils.showErrorToast(PortfolioNewsActivity.this,
				R.string.loadmore_failed);
	}

	private void appendNewsItems(List newsItems) {
		// On page 1 the old rows are dropped, so a refresh starts over.
		if (1 == page) {
			items.clear();
		}
		int size = items.size();
		String lastDate = null;
		// lastDate is taken from the news item in the last row, so an appended page continues
		// under the same day header.
		if (size > 1) {
			ListItem listItem = (ListItem) items.get(size - 1);
			if (listItem.data instanceof NewsItem) {
				lastDate = DateUtils
						.formatDay(((NewsItem) listItem.data).newsTime);
			}
		}
		Iterator iterator = newsItems.iterator();
		while (iterator.hasNext()) {
			NewsItem newsItem = (NewsItem) iterator.next();
			// A header is added when the raw newsTime string does not contain the formatted day of
			// the previous item. With rows [day A header, A1], a next item from day A adds no
			// header, while an item from another day gets a new header and its day becomes the one
			// to match.
			if (lastDate == null || !newsItem.newsTime.contains(lastDate)) {
				lastDate = DateUtils.formatDay(newsItem.newsTime);
				ListItem itemH = new ListItem();
				itemH.type = 0;
				itemH.data = lastDate;
				items.add(itemH);
			}
			// Previously opened URLs get isTop, the same read flag that NewsListActivity sets.
			if (readIds.contains(newsItem.newsUrl)) {
				newsItem.isTop = true;
			}
			ListItem itemC = new ListItem();
			itemC.type = 1;
			itemC.data = newsItem;
			items.add(itemC);
		}
	}

	@Override
	protected void onStop() {
		// An empty read list is not written, so the cached copy under the shared key stays as it
		// was.
		if (readIds != null && readIds.size() > 0) {
			CacheManager.saveObject(PortfolioNewsActivity.this, readIds,
					"news_portfolio_read_list");
		}
		super.onStop();
	}
}
