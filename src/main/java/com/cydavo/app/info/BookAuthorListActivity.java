/*
 * Lists the authors the current user subscribes to, in a swipe-refresh list. The initial load and
 * the refresh both post to subscriptionsMineUrl and both fill the list through fillAuthors.
 * Load-more is turned off because the whole list arrives in one response. The add button opens an
 * author search; when a result comes back with request code 18 and RESULT_OK, the list reloads and
 * RESULT_OK is passed on to this activity's caller. Rows reuse a view holder stored in the view's
 * tag.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.AuthorListResponse;
import com.cydavo.app.base.SwipeRefreshListActivity;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookAuthorListActivity extends SwipeRefreshListActivity {

	private AuthorListAdapter adapter2;
	/**
	 * This list is shared by reference with the adapter; fillAuthors changes it in place and then
	 * notifies the adapter.
	 */
	private List authors;
	private NormalLoadMoreListView listView2;

	private ImageView addButton;
	private View titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedsReload(true);
		setTitleText("订阅公众号");
		addButton = (ImageView) findView(R.id.title_bar_right_iv);
		addButton.setVisibility(View.VISIBLE);
		addButton.setImageResource(R.drawable.btn_add_stock_alert);
		addButton.setOnClickListener(new AuthorSearchClickListener(this));
		// Relies on titleBarView and listView2 having been set by the create*View callbacks before
		// this line.
		UiHelper.setupDoubleTapToTop(this, titleBarView, listView2);
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		titleBarView = inflater.inflate(R.layout.include_title_bar, container);
		return titleBarView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		listView2 = (NormalLoadMoreListView) inflater.inflate(
				R.layout.activity_listview_loadmore, null);
		return listView2;
	}

	protected AuthorListResponse requestAuthorList() throws RequestException {
		String url = ApiUrls.subscriptionsMineUrl();
		return ResultParser.postForResult(url, AuthorListResponse.class);
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isAuthorListEmpty((AuthorListResponse) data);
	}

	protected boolean isAuthorListEmpty(AuthorListResponse data) {
		// A null response, a null array and a zero-length array all count as empty, and the same
		// check decides between the list and the empty view.
		return data == null || data.getAuthors() == null
				|| data.getAuthors().length == 0;
	}

	@Override
	protected void onDataLoaded(BaseResponse data) {
		onAuthorListLoaded((AuthorListResponse) data);
	}

	protected void onAuthorListLoaded(AuthorListResponse data) {
		if (!isAuthorListEmpty(data)) {
			fillAuthors(data, false);
			// The endpoint takes no page parameter, so there is nothing more to load.
			listView2.setLoadMoreEnabled(false);
		}
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return requestAuthorListAgain();
	}

	protected AuthorListResponse requestAuthorListAgain()
			throws RequestException {
		String url = ApiUrls.subscriptionsMineUrl();
		return ResultParser.postForResult(url, AuthorListResponse.class);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse data) {
		showAuthorList((AuthorListResponse) data);
	}

	protected void showAuthorList(AuthorListResponse data) {
		// The base handling runs first; an empty result then shows "暂无订阅" instead of the list.
		super.onRefreshSuccess(data);
		if (!isAuthorListEmpty(data)) {
			showMainView();
			fillAuthors(data, false);
			listView2.setLoadMoreEnabled(false);
		} else {
			showEmptyView("暂无订阅");
		}
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return requestAuthorList();
	}

	/**
	 * With append false the old entries are cleared first, so a refresh that returns 3 authors
	 * after a previous 5 leaves exactly 3. Both callers pass false and have already rejected empty
	 * data, so the array is non-null. The first call creates the adapter; later calls only notify
	 * it.
	 */
	private void fillAuthors(AuthorListResponse data, boolean append) {
		AuthorInfo[] array = data.getAuthors();
		if (authors == null) {
			authors = new ArrayList();
		} else if (!append) {
			authors.clear();
		}
		Collections.addAll(authors, array);
		if (adapter2 == null) {
			adapter2 = new AuthorListAdapter(authors);
			listView2.setAdapter(adapter2);
		} else {
			adapter2.notifyDataSetChanged();
			listView2.scheduleLoadMore();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another screen changed subscriptions, so the list is reloaded and RESULT_OK is passed on
		// to this activity's caller.
		if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
			refreshData(false);
			setResult(Activity.RESULT_OK);
		}
	}

	class AuthorListAdapter extends BaseListAdapter {
		private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = ImageLoaderUtils
				.createDisplayOptions(BookAuthorListActivity.this);

		AuthorListAdapter(List list) {
			super(BookAuthorListActivity.this, list,
					R.layout.listitem_book_author);
		}

		@Override
		public void bindView(View view, Object item, int position) {
			bindAuthorView(view, (AuthorInfo) item, position);
		}

		public void bindAuthorView(View view, AuthorInfo author,
				int position) {
			// The holder and its click listener are created once per row view, so a recycled view
			// only has its fields rebound.
			AuthorViewHolder viewHolder = (AuthorViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new AuthorViewHolder();
				ViewInjector2.injectViews(viewHolder, view);
				viewHolder.clickListener = new AuthorClickListener(
						BookAuthorListActivity.this);
				view.setOnClickListener(viewHolder.clickListener);
				view.setTag(viewHolder);
			}

			// The reused listener is pointed at the current author; without this, a recycled row
			// would open the author it showed before.
			viewHolder.clickListener.author = author;
			ImageLoaderUtils.displayImage(viewHolder.avatarView, author.avatar,
					imageOptions);
			viewHolder.nameView.setText(author.name);
			// The second line of the row shows the author's latest post title, not the author's
			// sign.
			viewHolder.signView.setText(author.lastPostTitle);
		}

		/**
		 * ViewInjector2.injectViews fills these fields from the annotated view ids.
		 */
		class AuthorViewHolder implements ViewInjector {
			@ViewInjector.InjectView(value = R.id.author_avator_iv)
			ImageView avatarView;
			@ViewInjector.InjectView(value = R.id.author_name_tv)
			TextView nameView;

			@ViewInjector.InjectView(value = R.id.author_sign_tv)
			TextView signView;

			AuthorClickListener clickListener;
		}
	}
}
