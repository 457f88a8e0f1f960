/*
 * Shows one author's page: the author's details in a list header, the author's articles below, and
 * a button that subscribes to or unsubscribes from the author. The activity hosts a single
 * AuthorDetailFragment and forwards activity results to it. The fragment reads the author and a
 * list position from its arguments. It loads the author record and the first articles from one
 * endpoint, and later pages from another endpoint using a page counter. A subscribe tap sends a
 * request from the worker handler. The UI handler then flips the local flag, redraws the button
 * and sets an activity result, so the calling screen can update its row at that position.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.AuthorResponse;
import com.cydavo.app.api.model.NewsListResponse;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.BaseFragmentActivity;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 作者首页
 */
public class AuthorIndexActivity extends BaseFragmentActivity {

	/**
	 * The class name is used as the tag, so the fragment can be found again after the activity is
	 * recreated.
	 */
	private static final String fragmentTag = AuthorDetailFragment.class
			.getName();

	private AuthorDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_layout);

		Bundle args = getIntent().getExtras();
		FragmentManager manager = getSupportFragmentManager();
		// After recreation the fragment manager has already restored the fragment, so looking it
		// up by tag keeps a second copy from being added on top of it.
		fragment = (AuthorDetailFragment) manager.findFragmentByTag(fragmentTag);
		if (fragment == null) {
			fragment = AuthorDetailFragment.newInstance(args);
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(R.id.content_layout, fragment, fragmentTag);
			ft.commit();
		}
		setEnableStatusBarColor(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so the fragment can resync the subscription flag when request code
		// 18 returns.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static class AuthorDetailFragment extends NewsListFragment implements
			View.OnClickListener {
		private View titleBarView;
		private ImageView leftButton;
		private TextView titleView;
		private TextView rightButton;

		private ImageView authorPhoto;
		private TextView signView;
		private TextView blogCountView;

		private AuthorInfo author;
		private int page = 1;
		private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
		private boolean requesting = false;
		private int position;

		public static final AuthorDetailFragment newInstance(Bundle bundle) {
			AuthorDetailFragment f = new AuthorDetailFragment();
			f.setArguments(bundle);
			return f;
		}

		@Override
		protected View createHeaderView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			titleBarView = inflater
					.inflate(R.layout.include_title_bar_3, container);
			leftButton = (ImageView) findView(titleBarView, R.id.title_bar_left_iv);
			titleView = (TextView) findView(titleBarView, R.id.title_bar_title_tv);
			rightButton = (TextView) findView(titleBarView, R.id.title_bar_right_tv);
			// The button is visible from the start, but it gets its click listener only after the
			// first refresh succeeds, so taps before then do nothing.
			rightButton.setVisibility(View.VISIBLE);
			return titleBarView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Precondition: the arguments must hold a non-null serializable "author", because its
			// name is used on the next lines. A missing "position" reads as 0.
			author = (AuthorInfo) getArguments().getSerializable(
					"author");
			position = getArguments().getInt("position");
			displayOptions = ImageLoaderUtils.createDisplayOptions(getActivity());
			leftButton.setOnClickListener(this);

			titleView.setText(author.name);

			requestData();
		}

		@Override
		void setupListView(ListView mListView, ArticleListAdapter mAdapter,
				NewsListResponse data) {
			View headerView = View.inflate(getActivity(),
					R.layout.header_author_news_list, null);
			authorPhoto = (ImageView) ViewInjector2.find(headerView, R.id.blog_user_photo_iv);
			signView = (TextView) ViewInjector2.find(headerView, R.id.blog_user_sign_tv);
			signView.setOnClickListener(this);
			blogCountView = (TextView) ViewInjector2.find(headerView, R.id.user_blog_num);
			mListView.addHeaderView(headerView);
			mAdapter.setItemClickListener(new BlogAccessListener(this));
			UiHelper.setupDoubleTapToTop(getActivity(), titleBarView, mListView);
		}

		/**
		 * Called after each refresh or load-more that returns an author, so the header always
		 * shows the latest server copy.
		 */
		private void bindAuthorInfo() {
			ImageLoaderUtils.displayImage(authorPhoto, author.avatar,
					displayOptions);
			signView.setText(author.sign);
			// For example, articleCount 12 becomes "共12条".
			blogCountView.setText(String.format("共%s条", author.articleCount));
			updateSubscribeButton();
		}

		private void updateSubscribeButton() {
			// Only the value 1 counts as subscribed; any other value shows "订阅".
			if (author.isFocus == 1) {
				rightButton.setText("已订阅");
			} else {
				rightButton.setText("订阅");
			}
		}

		/**
		 * Every item gets the same AuthorInfo reference. Nothing happens when the author or the
		 * list is null.
		 */
		private void attachAuthorToNews(NewsListResponse data,
				AuthorInfo author) {
			NewsItem[] dataList = data.getNewsList();
			if (author != null && dataList != null) {
				int len = dataList.length;
				for (int i = 0; i < len; i++) {
					NewsItem item = dataList[i];
					item.author = author;
				}
			}
		}

		@Override
		protected Object loadData() throws RequestException {
			return requestAuthorInfo();
		}

		protected NewsListResponse requestAuthorInfo() throws RequestException {
			String url = ApiUrls.subscriptionUrl(author.authorId);
			AuthorResponse data = ResultParser.postForResult(url,
					AuthorResponse.class);
			// The server's author is attached here, not the argument author; if the response has
			// no author, the items are left as they are.
			attachAuthorToNews(data, data.getAuthor());
			return data;
		}

		@Override
		protected Object loadRefreshData() throws RequestException {
			return refreshAuthorInfo();
		}

		protected NewsListResponse refreshAuthorInfo() throws RequestException {
			// Resetting to 1 makes the next load-more ask for page 2.
			page = 1;
			String url = ApiUrls.subscriptionUrl(author.authorId);
			AuthorResponse data = ResultParser.postForResult(url,
					AuthorResponse.class);
			attachAuthorToNews(data, data.getAuthor());
			return data;
		}

		@Override
		protected void applyRefreshData(NewsListResponse data) {
			super.applyRefreshData(data);
			if (data != null) {
				// Subscribe taps are enabled only here, after the server data has arrived, so the
				// toggle always acts on a server-provided author.
				rightButton.setOnClickListener(this);
				AuthorInfo author = ((AuthorResponse) data).getAuthor();
				if (author != null) {
					this.author = author;
					bindAuthorInfo();
				}
			}
		}

		@Override
		protected Object loadMoreData() throws RequestException {
			return requestNewsPage();
		}

		@Override
		protected void applyLoadMoreData(NewsListResponse data) {
			super.applyLoadMoreData(data);
			if (data != null) {
				AuthorInfo author = ((AuthorResponse) data).getAuthor();
				if (author != null) {
					this.author = author;
					bindAuthorInfo();
				}
			}
		}

		protected NewsListResponse requestNewsPage() throws RequestException {
			// The page is incremented before the request. For example, after a refresh page 1
			// becomes 2; if the load fails, onMoreFailed decrements it back to 1, so a retry asks
			// for page 2 again.
			page++;
			String url = ApiUrls.subscriptionArtsUrl(author.authorId);
			Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
			paramsMap.put("page", page);
			NewsListResponse data = ResultParser.postForResult(url, paramsMap,
					NewsListResponse.class);
			// The page response carries no author, so the fragment's current author is attached
			// instead.
			attachAuthorToNews(data, author);
			return data;
		}

		@Override
		protected void onMoreFailed() {
			super.onMoreFailed();
			page--;
		}

		@Override
		protected void handleWorkerMessage(Message msg) {
			switch (msg.what) {
			case 40020200:
				// The request sends the inverse of the current flag: isFocus 1 sends 0, and any
				// other value sends 1. The local flag is left unchanged until the UI message
				// confirms success.
				String url = ApiUrls.subscriptionFocusUrl(author.authorId);
				Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("is_focus", (author.isFocus == 1 ? 0 : 1));
				try {
					ArticleStatus status = ResultParser.getForObject(url,
							paramsMap, ArticleStatus.class, true);
					// A null status, an unsuccessful status and a RequestException all send the
					// failure message, so every path clears requesting on the UI side.
					if (status != null && status.isSuccess()) {
						sendEmptyUiMessage(40020201);
					} else {
						sendEmptyUiMessage(40020202);
					}
				} catch (RequestException e) {
					e.printStackTrace();
					sendEmptyUiMessage(40020202);
				}
				break;
			default:
				super.handleWorkerMessage(msg);
				break;
			}
		}

		@Override
		protected void handleUiMessage(Message msg) {
			switch (msg.what) {
			case 40020201:
				// The flag is flipped only after the server has confirmed, and the toast text
				// follows the direction of the change.
				if (author.isFocus == 1) {
					author.isFocus = 0;
					ToastUtils.showToast(getActivity(), "取消成功");
				} else {
					author.isFocus = 1;
					ToastUtils.showToast(getActivity(), "订阅成功");
				}
				updateSubscribeButton();
				// Clearing requesting lets the subscribe button accept taps again.
				requesting = false;
				dismissLoadingDialog();
				// The result carries the updated author and the original position, so the caller
				// can update that row.
				setResultIntent();
				break;
			case 40020202:
				ToastUtils.showToast(getActivity(), "操作失败");
				requesting = false;
				dismissLoadingDialog();
				break;
			default:
				super.handleUiMessage(msg);
				break;
			}
		}

		/**
		 * The result is set on the hosting activity through the base class's activity field.
		 */
		private void setResultIntent() {
			Intent data = new Intent();
			data.putExtra("position", position);
			data.putExtra("author", author);
			activity.setResult(Activity.RESULT_OK, data);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_bar_right_tv:
				// When login is required, the method returns before requesting is set, so no
				// request is left pending.
				if (!LoginChecker.requireLogin(getActivity())) {
					return;
				}
				// The guard is set before the worker message is sent, so repeated taps cannot
				// start a second toggle while one is in flight.
				if (!requesting) {
					requesting = true;
					showProgressDialogWithText(author.isFocus == 0 ? "订阅中..."
							: "取消中...");
					sendEmptyWorkerMessage(40020200);
					// Only subscribing is logged; unsubscribing sends no analytics event.
					if (author.isFocus == 0) {
						Analytics.onEventWithLabel(getActivity(), "blog_subscribe",
								"公众号主页");
					}
				}
				break;
			case R.id.blog_user_sign_tv:
				// The text counts as short when it fits in two lines at the view's width. For
				// example, a sign that wraps to 3 lines opens the full text in a dialog.
				boolean isSingleLine = UiHelper.getLineCountFor(signView,
						v.getWidth(), author.sign) <= 2;
				if (!isSingleLine) {
					ToastUtils.showMessageDialog(getActivity(), author.sign, null, null,
							true);
				}
				break;
			case R.id.title_bar_left_iv:
				getActivity().finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Request code 18 with RESULT_OK and data means another screen returned an author. The
			// local state is synced and the result passed on only when its isFocus differs.
			if (requestCode == 18 && resultCode == Activity.RESULT_OK
					&& data != null) {
				AuthorInfo modified = (AuthorInfo) data
						.getSerializableExtra("author");
				if (modified != null && modified.isFocus != author.isFocus) {
					author.isFocus = modified.isFocus;
					updateSubscribeButton();
					setResultIntent();
				}
			}
		}
	}
}
