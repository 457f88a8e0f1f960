/*
 * Pages the logged-in user's portfolio news into a list. requestPage fetches a page by uid, and
 * updateItems flattens each page into items, inserting a kind-1 date header whenever the day
 * changes before the kind-0 news entries that NewsItemView renders through ItemListAdapter. A list
 * of viewed news URLs is loaded from cache before the first request, grown by the click listener,
 * saved on pause and dropped on destroy. Entries whose URL is in that list get isTop set, so they
 * show in the subdued colour.
 */
package com.cydavo.app.stock.bulletin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.NewsResult;
import com.cydavo.app.base.OnViewInflatedListener;
import com.cydavo.app.base.list.BaseListFragment;
import com.cydavo.app.base.list.ItemListAdapter;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.DatedEntry;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.main.HomeTabListener;
import com.cydavo.app.message.MessageManager;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.ListResponse;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortfolioNewsFragment extends BaseListFragment implements
		OnViewInflatedListener {
	/**
	 * Viewed news URLs, oldest first. It is null until onBeforeRequest runs and null again after
	 * onDestroy.
	 */
	private CopyOnWriteArrayList readNewsIds;

	@Override
	protected ListResponse requestPage(int pager) throws RequestException {
		return loadNewsPage(pager);
	}

	public static PortfolioNewsFragment newInstance() {
		return new PortfolioNewsFragment();
	}

	@Override
	protected void onBeforeRequest() {
		// The list is loaded once per instance. A cached object that is not a CopyOnWriteArrayList
		// is ignored, and an empty list is used instead.
		if (readNewsIds == null) {
			Object object = CacheManager.loadObject(getActivity(),
					"news_portfolio_read_list");
			if (object instanceof CopyOnWriteArrayList) {
				readNewsIds = (CopyOnWriteArrayList) object;
			}
			if (readNewsIds == null) {
				readNewsIds = new CopyOnWriteArrayList();
			}
		}
		// A spacer header sized to app_margin. Because it counts as a list position, the click
		// listener subtracts header views.
		View headerView = UiHelper
				.inflateLayout(R.layout.header_item_margin_value);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(R.dimen.app_margin)));
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(new PortfolioFragmentClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (readNewsIds != null) {
			readNewsIds.clear();
			readNewsIds = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLoadingHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onFragmentVisible() {
		// When logged out, an empty-state text is shown and no load starts, since requestNewsPage
		// needs the login user's uid.
		if (LoginChecker.isLoggedIn()) {
			super.onFragmentVisible();
		} else {
			showEmptyText("请登录");
		}
	}

	/**
	 * Caps the list: at 200 URLs the oldest 100 are dropped before the add, so 200 entries become
	 * 101. readNewsIds must already be set by onBeforeRequest.
	 */
	void recordReadId(String id) {
		if (readNewsIds.size() >= 200) {
			for (int i = 0; i < 100; i++) {
				readNewsIds.remove(0);
			}
		}
		readNewsIds.add(id);
	}

	@Override
	public void onPause() {
		// An empty list is not written, so any copy saved earlier is left as it is.
		if (readNewsIds != null && readNewsIds.size() > 0) {
			CacheManager
					.saveObject(getActivity(), readNewsIds,
							"news_portfolio_read_list");
		}
		super.onPause();
	}

	@Override
	public ListItemViewHolder createHolder() {
		return new NewsItemView();
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new ItemListAdapter(getActivity(), this, items);
	}

	protected NewsResult loadNewsPage(int page) throws RequestException {
		NewsResult result = requestNewsPage(page);
		// Only a non-empty first page resets the unread message count. Later pages and empty
		// results leave it untouched.
		if (page == 1 && !isEmptyResponse(result)) {
			MessageManager.getInstance().clearUnreadCount();
		}
		return result;
	}

	private NewsResult requestNewsPage(int page) throws RequestException {
		NewsResult result = new NewsResult();
		long userId = LoginUserManager.getInstance().getLoginUser().uid;
		{
			LinkedHashMap values = new LinkedHashMap();
			// Asks for pages of 10, with uid sent both in the URL and in the body. The NewsResult
			// created above is always replaced by the parsed result, or the call throws.
			values.put("pagesize", 10);
			values.put("page", page);
			values.put("uid", userId);
			result = ResultParser.postForResult(
					ApiUrls.socialStockNewsUrl(userId), values,
					NewsResult.class);
		}
		return result;
	}

	@Override
	protected void onFirstLoadResult(ListResponse response) {
		super.onFirstLoadResult(response);
		// The parent tab listener is told on a non-empty first result: the news has been seen.
		if (!isEmptyResponse(response)) {
			if (getParentFragment() instanceof HomeTabListener) {
				((HomeTabListener) getParentFragment()).onHomeTabSelected();
			}
		}

	}

	@Override
	protected void updateItems(boolean clear, ListResponse response) {
		// When clear is set the old items go first, so an empty response then leaves the list
		// empty.
		if (clear) {
			items.clear();
		}
		if (!isEmptyResponse(response)) {
			appendNews(Arrays.asList((NewsItem[]) response.getList()));
		}
	}

	private void appendNews(List newses) {
		String date = null;
		// The current day is seeded from the last item when it is a news entry (kind 0), so a page
		// continuing the same day adds no second header. This check only runs with at least two
		// items.
		int dpos = items.size();
		if (dpos > 1) {
			DatedEntry headerItem = (DatedEntry) items.get(dpos - 1);
			if (headerItem.kind == 0) {
				date = DateUtils.getDatePart(headerItem.getDateStr());
			}
		}
		Iterator iterator = newses.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			NewsItem entry = (NewsItem) iterator.next();
			// A header is added whenever the entry's time text does not contain the current day.
			// Entries on days A, A, B give header A, two entries, header B, one entry.
			if (date == null || !entry.newsTime.contains(date)) {
				date = DateUtils.getDatePart(entry.newsTime);
				NewsItem headerItem = new NewsItem();
				headerItem.kind = 1;
				headerItem.dateStr = date;
				items.add(headerItem);
			}
			// Entries already viewed are flagged again, so reloaded pages keep the subdued colour.
			if (readNewsIds.contains(entry.newsUrl)) {
				entry.isTop = true;
			}
			entry.kind = 0;
			items.add(entry);
		} while (true);
	}

	@Override
	public void onViewInflated(View view) {
		UiHelper.scrollListToTop(listView);
	}
}
