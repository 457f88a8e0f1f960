/*
 * Author search screen that shows two lists on one list view: recommended authors, fetched page by
 * page with a server page counter, and keyword search results. fetchData and onDataLoaded request
 * and show a recommended page, and the header's exchange buttons fetch the next one through a
 * background message whose result is shown through a UI message. A search hides the header and
 * puts its results in the adapter, and refreshResults puts the recommended list back. When a
 * screen started with code 18 returns a changed follow flag, the row is updated and this screen
 * sets RESULT_OK.
 */
package com.cydavo.app.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.AuthorListResponse;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.search.BaseSearchActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搜索公众号Activity
 */
public class SearchAuthorActivity extends BaseSearchActivity implements
		View.OnClickListener {

	private NormalLoadMoreListView listView;
	/**
	 * Holds search hits only; recommended authors are kept in authorList, and the adapter is
	 * pointed at whichever list is shown.
	 */
	private List searchResults;
	/**
	 * Inflated from emptyViewStub on the first empty search and only shown or hidden after that;
	 * null means no search has come back empty yet.
	 */
	private View emptyView;
	private TextView emptyTextView;
	private ViewStub emptyViewStub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootLayout().setFitsSystemWindows(true);
		setTitleText("添加公众号");
		setSearchHint("请输入关键字");
		// Depends on createHeaderView having already set listView during super.onCreate.
		attachScrollListener(listView);
		loadData();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
		View view = inflater.inflate(
				R.layout.activity_listview_with_empty_view, parent);
		listView = (NormalLoadMoreListView) ViewInjector2.findView(view,
				R.id.loadmore_lv);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		emptyViewStub = (ViewStub) ViewInjector2.findView(view,
				R.id.empty_result_vs);
		return view;
	}

	@Override
	protected void showError(String msg) {

	}

	@Override
	protected BaseResponse fetchSearchResult(String keywords)
			throws RequestException {
		LinkedHashMap params = new LinkedHashMap();
		// Sends only the keyword, with no page number, so search results arrive as a single page.
		params.put("search", keywords);
		return ResultParser.postForResult(ApiUrls.infoSubscriptionsSearchUrl(),
				params, AuthorListResponse.class);
	}

	@Override
	protected void showResult(BaseResponse result) {
		// Expects an AuthorListResponse; any other subtype throws ClassCastException here.
		AuthorListResponse listResponse = (AuthorListResponse) result;
		AuthorInfo[] authors = listResponse.getAuthors();
		if (authors != null && authors.length != 0) {
			// A non-null emptyView means an earlier search was empty and hid the list, so both
			// views are switched back.
			if (emptyView != null) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			// The same list is cleared and refilled, so the adapter keeps its reference to it.
			if (searchResults == null) {
				searchResults = new ArrayList<AuthorInfo>();
			} else {
				searchResults.clear();
			}
			Collections.addAll(searchResults, authors);
			// A search that finishes before any recommended page has loaded creates the adapter
			// here.
			if (adapter == null) {
				initAdapter();
				adapter.setItems(searchResults);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(searchResults);
				adapter.notifyDataSetChanged();
			}
			// Hides the recommended-authors header so that only the search hits show.
			if (headerView != null) {
				headerView.setVisibility(View.GONE);
			}
		} else {
			// For an empty search the list is hidden; the stub is inflated only once and shown
			// again on later empty searches.
			listView.setVisibility(View.GONE);
			if (emptyView == null) {
				emptyView = emptyViewStub.inflate();
				emptyTextView = (TextView) ViewInjector2.findView(emptyView,
						R.id.empty_text);
				// 10 dp of side padding, converted to pixels for the device density.
				int padding = AppUtils.dpToPx((Context) this, 10);
				emptyTextView.setPadding(padding, 0, padding, 0);
				emptyTextView.setText("搜索的“公众号”暂未有结果。系统已自动记录，我们会尽快收录。");
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Goes back to the recommended view without a new request: it undoes an empty search, shows
	 * the header again and points the adapter back at authorList.
	 */
	@Override
	protected void refreshResults() {
		if (emptyView != null) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
		}
		if (adapter != null) {
			// authorList is still null here if no recommended page has arrived yet.
			adapter.setItems(authorList);
			adapter.notifyDataSetChanged();
			listView.setLoadMoreEnabled(false);
		}
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return requestAuthorPage();
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		// Never reports empty, so every response reaches onDataLoaded, which itself skips null or
		// non-author data.
		return false;
	}

	@Override
	protected void onDataLoaded(BaseResponse rawData) {
		if (rawData != null) {
			if (rawData instanceof AuthorListResponse) {
				AuthorListResponse response = (AuthorListResponse) rawData;
				showAuthorList(response);
			}
		}
	}

	private View headerView;

	/**
	 * Shows a non-empty recommended page by replacing the previous one rather than appending to
	 * it. An empty or missing page leaves the screen unchanged.
	 */
	private void showAuthorList(AuthorListResponse response) {
		AuthorInfo[] authors = response.getAuthors();
		if (authors != null && authors.length != 0) {
			if (authorList == null) {
				authorList = new ArrayList<Object>();
			} else {
				authorList.clear();
			}
			Collections.addAll(authorList, authors);
			// The header is created and added only once; later pages make it visible again,
			// because a search may have hidden it.
			if (headerView == null) {
				View view = View.inflate(this,
						R.layout.header_search_info_author, null);
				headerView = ViewInjector2.findView(view,
						R.id.exchange_title_layout);
				ViewInjector2.findView(headerView, R.id.exchange_iv)
						.setOnClickListener(this);
				ViewInjector2.findView(headerView, R.id.exchange_tv)
						.setOnClickListener(this);
				listView.addHeaderView(view);
			} else {
				headerView.setVisibility(View.VISIBLE);
			}
			if (adapter == null) {
				initAdapter();
				adapter.setItems(authorList);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(authorList);
				adapter.notifyDataSetChanged();
			}
			// Recommended pages change through the header's exchange buttons, not through the list
			// footer.
			listView.setLoadMoreEnabled(false);
		}
	}

	/**
	 * Shared by the search and recommended lists and created lazily by initAdapter.
	 */
	AuthorListAdapter adapter;

	private void initAdapter() {
		if (adapter == null) {
			adapter = new AuthorListAdapter(this);
			// Registers the adapter with this activity's background and UI message handling, which
			// happens only once because initAdapter builds only one adapter.
			setBackgroundMessageListener(adapter);
			setUiMessageListener(adapter);
			adapter.setSubscribeListener(new AuthorSubscribeStatListener(this));
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Fetches the next recommended page and reports the result as a UI message; a null or
		// failed response, or a thrown RequestException, reports failure.
		if (msg.what == BgMsg.LOAD_AUTHOR_LIST) {
			try {
				AuthorListResponse response = requestAuthorPage();
				// On failure nothing is shown, but page has already been incremented, so the next
				// attempt asks for the page after it.
				if (response != null && response.isOk()) {
					sendUiMessage(UiMsg.AUTHOR_LIST_SUCCESS, response);
				} else {
					sendEmptyUiMessage(UiMsg.AUTHOR_LIST_FAILED);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(UiMsg.AUTHOR_LIST_FAILED);
			}
		} else {
			super.handleBackgroundMessage(msg);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		if (msg.what == UiMsg.AUTHOR_LIST_SUCCESS) {
			// Clearing loading lets the exchange buttons start another fetch.
			loading = false;
			hideLoadingDlg();
			AuthorListResponse response = (AuthorListResponse) msg.obj;
			showAuthorList(response);
		} else if (msg.what == UiMsg.AUTHOR_LIST_FAILED) {
			loading = false;
			hideLoadingDlg();
		} else {
			super.handleUiMessage(msg);
		}
	}

	/**
	 * The recommended authors now shown; each new page replaces its contents entirely.
	 */
	List authorList;
	/**
	 * Stops repeated exchange taps from starting a second fetch while one is still running.
	 */
	private boolean loading = false;
	private AuthorListResponse requestAuthorPage() throws RequestException {
		LinkedHashMap params = new LinkedHashMap();
		AuthorListResponse response;
		// Increments before sending, so the first request asks for page 1, the next for page 2,
		// and a failed request still uses up its number.
		page++;
		params.put("page", page);
		response = ResultParser.postForResult(
				ApiUrls.infoSubscriptionsRecommendUrl(), params,
				AuthorListResponse.class);
		return response;
	}

	/**
	 * Last recommended page requested; 0 before any request.
	 */
	private int page = 0;

	private class BgMsg {
		/**
		 * These message codes are matched before the base handlers get the message, so they must
		 * not equal any code the base class handles.
		 */
		static final int LOAD_AUTHOR_LIST = 40020100;
	}

	private class UiMsg {
		static final int AUTHOR_LIST_SUCCESS = 40020101;
		static final int AUTHOR_LIST_FAILED = 40020102;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_iv:
		case R.id.exchange_tv:
			// Taps are ignored until the current fetch finishes with either success or failure.
			if (!loading) {
				loading = true;
				showLoadingDlg("正在加载...");
				sendEmptyBackgroundMessage(BgMsg.LOAD_AUTHOR_LIST);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 18 is the request code AuthorClickListener and AuthorSearchClickListener use.
		if (requestCode == 18 && resultCode == RESULT_OK
				&& data != null) {
			if (adapter != null) {
				// position indexes the adapter directly and is 0 when the extra is missing.
				int position = data.getIntExtra("position", 0);
				AuthorInfo newInfo = (AuthorInfo) data
						.getSerializableExtra("author");
				AuthorInfo oldInfo = (AuthorInfo) adapter.getItem(position);
				// Only a changed follow flag updates the row in place and sets RESULT_OK, so if
				// nothing changed this screen's result stays unset.
				if (newInfo.isFocus != oldInfo.isFocus) {
					oldInfo.isFocus = newInfo.isFocus;
					adapter.notifyDataSetChanged();
					setResult(RESULT_OK);
				}
			}
		}
	}

}
