/*
 * Lists one stock's notices, news or research reports, or the logged-in user's portfolio news,
 * chosen by the "new_type" extra, and pages through them. fetchData requests the current page, and
 * onDataLoaded replaces the list. fetchRefreshData always requests page 1, and onInitialSuccess
 * replaces the list and sets page to 2. fetchMoreData requests the current page, and
 * onLoadMoreSuccess appends to the list. page only moves after a non-empty result. For portfolio
 * news, the URLs of opened items are kept in readIds, which is loaded from and saved to a cache
 * and used to flag items as read.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavo.R;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.stock.news.NewsDetailActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsListActivity extends SwipeRefreshActivity {

	/**
	 * 10 rows per request, raised to 20 for portfolio news in readIntentExtras.
	 */
	private int pageSize = 10;
	/**
	 * Next page to request; it starts at 1 and moves only after a non-empty result.
	 */
	private int page = 1;

	private MarketInfo stock;
	private NewsRequestFactory newsService;

	/**
	 * 1：个股公告
	 * 
	 * 2：个股新闻 3：自选股新闻列表 4:个股研究
	 */
	int newsType;

	// entry
	List news = new CopyOnWriteArrayList();

	// view
	NormalLoadMoreListView listView;
	NewsAdapter adapter;

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View headerView = inflater.inflate(R.layout.include_title_bar,
				container, false);
		return headerView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		listView = new NormalLoadMoreListView(this);
		setupListView();
		return listView;
	}

	private void setupListView() {
		listView.setLoadMoreEnabled(true);
		listView.setLoadMoreListener(new NewsLoadMoreListener(this));
		listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(),
				false, true));
		listView.setOnItemClickListener(new NewsItemClickListener(this));
	}

	/**
	 * URLs of opened portfolio items; created only for newsType 3, so addReadId and markReadItems
	 * depend on that type.
	 */
	private CopyOnWriteArrayList readIds;

	void addReadId(String str) {
		trimReadIds();
		readIds.add(str);
	}

	/**
	 * At 200 or more entries, the 20 oldest are removed before the add: 200 becomes 180, then 181.
	 */
	private synchronized void trimReadIds() {
		if (readIds.size() >= 200) {
			for (int i = 0; i < 20; ++i) {
				readIds.remove(0);
			}
		}
	}

	void openNewsDetail(NewsItem newsItem, int type) {
		Intent intent = new Intent();
		intent.setClass(this, NewsDetailActivity.class);
		intent.putExtra("NEWS_TYPE", type);
		intent.putExtra("NEWS_ITEM", newsItem);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		newsService = new NewsRequestFactory();
		updateTitle();
		loadData();
	}

	private void updateTitle() {
		StringBuilder title = new StringBuilder();
		switch (newsType) {
		case 1:
			// Types 1, 2 and 4 read stock.name; type 3 does not use stock.
			title.append(stock.name).append(getString(R.string.stock_notices));
			break;
		case 2:
			title.append(stock.name).append(getString(R.string.stock_news));
			break;
		case 3:
			title.append(getString(R.string.portfolio_news));
			break;
		case 4:
			title.append(stock.name).append(getString(R.string.stock_report));
			break;
		default:
			break;
		}
		setTitleText(title.toString());
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				stock = (MarketInfo) bundle.getSerializable("stock");
				// With no extras newsType stays 0, which matches no case, so the title stays empty
				// and no request is sent.
				newsType = bundle.getInt("new_type");
			}
		}
		if (newsType == 3) {
			pageSize = 20;
			if (readIds == null) {
				// Reuses the cached read list when it is a CopyOnWriteArrayList; anything else, or
				// nothing at all, gives a new empty list.
				Object object = CacheManager.loadObject(this,
						"news_portfolio_read_list");
				if (object instanceof CopyOnWriteArrayList) {
					readIds = (CopyOnWriteArrayList) object;
				}
				if (readIds == null) {
					readIds = new CopyOnWriteArrayList();
				}
			}
		}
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

	protected NewsResult buildRefreshRequest() throws RequestException {
		return buildCurrentPageRequest();
	}

	private NewsResult buildCurrentPageRequest() throws RequestException {
		return buildPageRequest(page);
	}

	private NewsResult buildPageRequest(int page) throws RequestException {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// The portfolio endpoint takes the page size as "pagesize", the others as "n".
		if (newsType == 3) {
			params.put("pagesize", pageSize);
		} else {
			params.put("n", pageSize);
		}
		params.put("page", page);
		NewsResult newsResult = new NewsResult();
		switch (newsType) {
		case 1:
			params.put("symbol", stock.symbol);
			newsResult = newsService.requestNoticesBySymbol(params);
			break;
		case 2:
			params.put("symbol", stock.symbol);
			newsResult = newsService.requestNewsBySymbol(params);
			break;
		case 3:
			// Uses the logged-in user's uid, so this path needs a login user.
			params.put("uid", LoginUserManager.getInstance().getLoginUser().uid);
			newsResult = newsService.requestByUid(params);
			break;
		case 4:
			params.put("symbol", stock.symbol);
			newsResult = newsService.requestReportsBySymbol(params);
			break;
		// Unknown types send no request and return a freshly built NewsResult.
		default:
			break;
		}
		return newsResult;
	}

	protected boolean isEmpty(NewsResult response) {
		// A null response, a not-ok status, a null list or a zero-length list all count as empty.
		return null == response || !response.isOk()
				|| null == response.getNewsList()
				|| 0 == response.getNewsList().length;
	}

	@Override
	protected void onRefreshSuccess(BaseResponse baseResponse) {
		onInitialSuccess((NewsResult) baseResponse);
	}

	/**
	 * Overload reached from onDataLoaded: it replaces the list with the fetched page and advances
	 * page; an empty result leaves both as they were.
	 */
	protected void onRefreshSuccess(NewsResult response) {
		if (!isEmpty(response)) {
			news.clear();
			news.addAll(Arrays.asList(response.getNewsList()));
			markReadItems();
			refreshAdapter();
			++page;
		}
	}

	/**
	 * Sets isTop on each item whose URL is in readIds; other types return first because readIds is
	 * only set for type 3.
	 */
	private synchronized void markReadItems() {
		if (newsType != 3) {
			return;
		}
		Iterator iterator = news.iterator();
		while (iterator.hasNext()) {
			NewsItem newsItem = (NewsItem) iterator.next();
			if (readIds.contains(newsItem.newsUrl)) {
				newsItem.isTop = true;
			}
		}
	}

	protected NewsResult buildInitialRequest() throws RequestException {
		return buildPageRequest(1);
	}

	protected void onInitialSuccess(NewsResult response) {
		// The base class's own handling runs first, even when the result is empty.
		super.onRefreshSuccess(response);
		if (!isEmpty(response)) {
			news.clear();
			news.addAll(Arrays.asList(response.getNewsList()));
			markReadItems();
			refreshAdapter();
			// Page 1 was just loaded, so the next load-more asks for page 2. Load-more is turned
			// back on in case an earlier end of data switched it off.
			page = 2;
			listView.setLoadMoreEnabled(true);
		}
	}

	@Override
	protected void onRefreshError() {
		super.onRefreshError();
		ToastUtils.showToast(this, R.string.refresh_failed);
	}

	private void refreshAdapter() {
		if (null == adapter) {
			// The layout is picked once, when the adapter is first built; later calls only notify
			// it.
			int type = R.layout.listitem_stock_related;
			if (newsType == 3) {
				type = R.layout.listitem_stock_info_sc_form;
			}
			adapter = new NewsAdapter(this, news, type, newsType);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.scheduleLoadMore();
	}

	protected NewsResult buildLoadMoreRequest() throws RequestException {
		return buildCurrentPageRequest();
	}

	protected void onLoadMoreSuccess(NewsResult response) {
		if (!isEmpty(response)) {
			// This path appends, unlike the refresh paths; page advances by one for each non-empty
			// page.
			news.addAll(Arrays.asList(response.getNewsList()));
			markReadItems();
			refreshAdapter();
			++page;
			listView.setLoadMoreEnabled(true);
		} else {
			// An empty page is taken as the end: load-more stays off until a refresh turns it back
			// on.
			ToastUtils.showToast(NewsListActivity.this, R.string.no_more_data);
			listView.setLoadMoreEnabled(false);
		}
	}

	@Override
	protected void onLoadMoreSuccess(BaseResponse response) {
		onLoadMoreSuccess((NewsResult) response);
	}

	@Override
	protected void onLoadMoreError() {
		ToastUtils.showToast(this, R.string.loadmore_failed);
	}

	@Override
	protected void onStop() {
		// Saved under the same cache key that PortfolioNewsActivity reads, so both screens share
		// one read list; an empty list is not written.
		if (readIds != null && readIds.size() > 0) {
			CacheManager.saveObject(this, readIds,
					"news_portfolio_read_list");
		}
		super.onStop();
	}
}
