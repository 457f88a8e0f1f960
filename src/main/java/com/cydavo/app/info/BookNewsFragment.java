/*
 * Book news list that pages through the info list endpoint with a time cursor. Each request sends
 * the last time the server returned, a refresh clears that cursor to start again, and the
 * response's lastTime becomes the next cursor. The list header opens the author list, article taps
 * are counted as subscription blog access, and the empty view's button opens author search. An OK
 * result for request code 12 triggers a refresh.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.NewsListResponse;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;

public class BookNewsFragment extends NewsListFragment {
	/**
	 * Paging cursor, where null asks for the newest page. Refresh resets it and every successful
	 * request updates it.
	 */
	private String lastTime;

	@Override
	protected Object loadData() throws RequestException {
		return fetchFirstPage();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		return fetchRefreshPage();
	}

	@Override
	protected Object loadMoreData() throws RequestException {
		return fetchNextPage();
	}

	public static final BookNewsFragment newInstance() {
		return new BookNewsFragment();
	}

	protected NewsListResponse fetchFirstPage() throws RequestException {
		return requestNewsPage();
	}

	protected NewsListResponse fetchRefreshPage() throws RequestException {
		// Clearing the cursor first makes a refresh fetch the newest page again rather than the
		// next one.
		lastTime = null;
		return requestNewsPage();
	}

	protected NewsListResponse fetchNextPage() throws RequestException {
		return requestNewsPage();
	}

	@Override
	void setupListView(ListView listView, ArticleListAdapter adapter,
			NewsListResponse resultResponse) {
		View view = View.inflate(getActivity(),
				R.layout.header_book_news_list, null);
		listView.addHeaderView(view);
		view.setOnClickListener(new BookAuthorListClickListener(this));
		adapter.setItemClickListener(new SubscribeBlogListener(this));
	}

	@Override
	protected void onEmptyStubInflated(ViewStub emptyViewStub) {
		emptyViewStub.setLayoutResource(R.layout.include_empty_book_news);
	}

	@Override
	protected boolean isEmptyNews(NewsListResponse result) {
		return result == null || result.getNewsList() == null
		        || result.getNewsList().length == 0;
	}

	@Override
	protected void onEmptyViewInflated(View emptyView) {
		ViewInjector2.findView(getActivity(), R.id.book_more_btn)
		        .setOnClickListener(new MoreAuthorClickListener(this));
	}

	private NewsListResponse requestNewsPage() throws RequestException {
		LinkedHashMap params = new LinkedHashMap();
		NewsListResponse response;
		params.put("time", lastTime);
		// Fixed page size of 20 and type 1; time is null on the first or a refreshed request.
		params.put("size", 20);
		params.put("type", 1);
		response = ResultParser.postForResult(
		        ApiUrls.infoListUrl(), params, NewsListResponse.class);
		// If postForResult throws, lastTime keeps its old value, so a retry asks for the same
		// page.
		lastTime = response.getLastTime();
		return response;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the author list and author search are launched with code 12, and only an OK result
		// reloads the list.
		if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
			requestRefresh();
		}
	}
}
