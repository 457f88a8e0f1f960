/*
 * Shows one user's viewpoints in a load-more list by filling in the base list fragment's load,
 * refresh and more hooks. Each hook fetches a ViewpointBundle for the user's uid from
 * ViewpointService and formats its text with ViewPointTextHelper. The matching success handler
 * then passes the bundle to appendResult, which grows dataList, creates or restores the adapter,
 * resizes the padding footer and restores a saved scroll offset at most once. lastTimestamp, taken
 * from each bundle's title, is the cursor for load-more requests. onCreateView must run before
 * onActivityCreated, which reads the arguments written by newInstance and sizes the loading
 * footer.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserViewPointFragment extends BaseViewPointListFragment implements
        View.OnClickListener, PageScrollable {

	boolean isScrolling; // 列表是否正在滚动
	/**
	 * Set through setScrollListener; receives the scroll events that UserViewPointScrollListener
	 * forwards, each tagged with pageIndex.
	 */
	PageScrollListener scrollListener;
	int pageIndex;
	/**
	 * The last offset accepted by setScrollPosition; appendResult reapplies it once after data
	 * arrives.
	 */
	int scrollTop;

	private UserProfile3 user;

	private ViewStub reloadStub4;
	private ViewStub emptyStub3;

	private View loadingFooter;
	private View emptyFooter;
	private TextView emptyText3;

	private View loadingView4;
	private View reloadView4;
	private View emptyView4;
	
	/**
	 * Starts true and turns false at the first appendResult that sees a nonzero scrollTop, so the
	 * restore happens only once.
	 */
	private boolean scrollRestorePending = true;

	NormalLoadMoreListView listView3;

	private FragmentCallback callback;
	private View headerView;

	private int screenHeight;
	private ViewpointService dataSource;
	/**
	 * Cursor for load-more requests: the title of the newest loaded bundle, and null until a page
	 * has loaded.
	 */
	private String lastTimestamp;

	@Override
	protected Object loadData() throws RequestException {
		// The initial load uses a null cursor.
		return loadFirstPage();
	}

	@Override
	protected Object loadRefreshData() throws RequestException {
		// A refresh also uses a null cursor, so it fetches the newest entries again;
		// onRefreshLoaded then replaces the list with them.
		return loadNextPage();
	}

	@Override
	protected Object loadMoreData() throws RequestException {
		// Load-more fetches the entries after lastTimestamp.
		return loadFirstPageWithCache();
	}

	@Override
	protected boolean isEmptyData(Object data) {
		return isEmptyResult((ViewpointBundle) data);
	}

	@Override
	protected void onLoadSuccess(Object data) {
		onFirstPageLoaded((ViewpointBundle) data);
	}

	@Override
	protected void onRefreshSuccess(Object data) {
		onRefreshLoaded((ViewpointBundle) data);
	}

	@Override
	protected void onMoreSuccess(Object data) {
		onMorePageLoaded((ViewpointBundle) data);
	}

	/**
	 * Stores the user and the page index as arguments, which onActivityCreated reads back.
	 */
	public static final UserViewPointFragment newInstance(int pageIndex, UserProfile3 user) {
		UserViewPointFragment fragment = new UserViewPointFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		args.putInt("page_index", pageIndex);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void setUser(UserProfile3 user) {
		this.user = user;

        // 如果当前Fragment可见，则加载数据
		if (userVisible) {
			// The reload uses the uid just set.
			requestData();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_home, container,
				false);
		listView3 = (NormalLoadMoreListView) ViewInjector2.findView(mainView, R.id.loadmore_lv);
        // This must happen before onActivityCreated sets the first adapter.
        addHeadersAndFooters(inflater);
        bindViews();
		return mainView;
	}

    /**
     * Shows the topic in the empty text and disables visibility-triggered loading, so
     * onFragmentVisible no longer reaches the base class.
     */
    public void filterByTopic(String topic) {
        showEmptyText(topic);
        visibleLoadEnabled = false;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		user = (UserProfile3) args.get("user");
		pageIndex = args.getInt("page_index");

		// Starts empty; appendResult fills it and removeItem shrinks it.
		dataList = new LinkedList<Status>();
		
		// Must run before setHeaderHeight(contentHeight) below, which reads contentHeight.
		initSizes();
		
		// This relies on onCreateView having already set up listView3 and the footers. The empty
		// placeholder adapter lets the header and footers show before any data arrives.
		listView3.setAdapter(createAdapter());
		// 默认不可加载更多
		listView3.setLoadMoreEnabled(false);
		// 第一次要显示Loading
		setHeaderHeight(contentHeight);
		setLogTag("UserViewpointFragment");
		setListView(listView3);
		
		// The load hooks dereference dataSource, so loading must not start before this line has
		// run.
		dataSource = new ViewpointService();
	}
	
	private boolean visibleLoadEnabled = true;
	
	@Override
	public void onFragmentVisible() {
		if (visibleLoadEnabled) {
			super.onFragmentVisible();
		}
	}
	
	private int titleBarHeight;
	private int contentHeight;
	private int tabHeight;

	/**
	 * contentHeight is the screen height minus the title bar and tab heights, for example 1920 -
	 * 144 - 150 = 1626 px.
	 */
	private void initSizes() {
		int[] screenSize = ScreenUtils.getScreenSize(activity);
		screenHeight = screenSize[1];
		titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
		tabHeight = getResources().getDimensionPixelSize(R.dimen.index_tab_height);
		contentHeight = screenHeight - titleBarHeight - tabHeight;
	}

	private SimpleAdapter createAdapter() {
		// The from key and the text1 target are never used, because spinnerData has no rows.
		String[] from = new String[] { "null" };
		int[] to = new int[] { android.R.id.text1 };
		List<Map<String, String>> spinnerData = new ArrayList<Map<String, String>>();
		return new SimpleAdapter(activity, spinnerData, android.R.layout.simple_list_item_1, from, to);
	}
	
	/**
	 * Sets the loading footer's height: contentHeight while the first load runs, then 1 px from
	 * showMainView and showEmptyView.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = loadingFooter.getLayoutParams();
		
		// The footer was inflated with a null parent and may have no params yet.
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		params.height = height;
		loadingFooter.setLayoutParams(params);
	}
	
	/**
	 * Sets the empty footer's height, which updateFooterHeight uses as padding.
	 */
	private void setFooterHeight(int height) {
		ViewGroup.LayoutParams params = emptyFooter.getLayoutParams();
		
		if (params == null) {
			params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		params.height = height;
		emptyFooter.setLayoutParams(params);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
		// Views are built in onCreateView instead, so the base main-view hook is left unused.
		return null;
	}

	private void addHeadersAndFooters(LayoutInflater inflater) {
		// Inflating against listView3 without attaching gives the header list layout params; the
		// footers get none and rely on the setters above.
		headerView = inflater.inflate(R.layout.layout_fake_user_header, listView3, false);
		// The header takes list position 0, which is why the scroll restore targets position 1.
		listView3.addHeaderView(headerView);
		
		loadingFooter = inflater.inflate(R.layout.user_list_loading, null);
		emptyFooter = inflater.inflate(R.layout.layout_footer_empty, null);
		
		listView3.addFooterView(loadingFooter);
		listView3.addFooterView(emptyFooter);
		
		setItemClickListener(listView3);

        listView3.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// 滚动状态监听器
		listView3.setOnScrollListener(new UserViewPointScrollListener(this));
		listView3.setLoadMoreListener(new LoadMoreListener2(this));
	}

	@Override
	protected void bindViews() {
		// Fields are bound only once the fragment has a view; until then they stay null, and the
		// visibility setters and stub handlers check for that.
		if (getView() != null) {
			// 正在加载提示
			loadingView4 = loadingFooter.findViewById(R.id.loading_view);
			// 重新加载视图桩
			reloadStub4 = (ViewStub) loadingFooter
					.findViewById(R.id.reload_viewstub);
			// 空视图
			emptyStub3 = (ViewStub) getView()
					.findViewById(R.id.empty_viewstub);
		}
	}

	@Override
	protected void showMainView() {
		super.showMainView();
		// Shrinks the loading footer to 1 px once content shows, so it stops filling the screen.
		setHeaderHeight(1);
	}

	@Override
	protected void showEmptyResDefault(int resId) {
		super.showEmptyResDefault(resId);

		// A ViewStub can be inflated only once, so the inflated view is kept and reused on later
		// calls.
		if (emptyView4 == null && emptyStub3 != null) {
			emptyView4 = emptyStub3.inflate();
			emptyText3 = (TextView) getView().findViewById(R.id.empty_text);
		}

		if (emptyView4 != null) {
			emptyView4.setVisibility(View.VISIBLE);

			if (emptyText3 != null) {
				emptyText3.setText(resId);
			}
		}

	}

	// 重新加载
	@Override
	protected void showReload() {
		super.showReload();

		if (reloadView4 == null && reloadStub4 != null) {
			reloadView4 = reloadStub4.inflate();
		}

		if (reloadView4 != null) {
			reloadView4.setVisibility(View.VISIBLE);
			// Retry clicks reach onRetry through ReloadClickListener.
			reloadView4.setOnClickListener(new ReloadClickListener(this));
		}

		// Both the activity, if it is a FragmentCallback, and any assigned callback receive the
		// same notification; the other handlers follow this pattern.
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity).onFragmentVisibilityChanged(false);
		}

		if (callback != null) {
			callback.onFragmentVisibilityChanged(false);
		}
	}

	@Override
	protected void setLoadingVisibility(int visibility) {
		// The view is null until bindViews finds it, and calls made before then are ignored.
		if (loadingView4 != null) {
			loadingView4.setVisibility(visibility);
		}
	}

	@Override
	protected void setReloadVisibility(int visibility) {
		if (reloadView4 != null) {
			reloadView4.setVisibility(visibility);
		}
	}

	/**
	 * Used by loadMoreData. It passes the current cursor, and a null bundle goes through
	 * formatResult unchanged.
	 */
	protected ViewpointBundle loadFirstPageWithCache() throws RequestException {
		ViewpointBundle result = dataSource.getViewpointsAfter(user.uid, lastTimestamp);
		
		// 格式化观点文本内容
		formatResult(result);
		
		return result;
	}

	protected void onMorePageLoaded(ViewpointBundle result) {
		// An empty page turns load-more off. Otherwise the cursor advances to this bundle's title,
		// the entries are appended and load-more is re-enabled.
		if (isEmptyResult(result)) {
			listView3.setLoadMoreEnabled(false);
		} else {
			lastTimestamp = result.title;
			appendResult(result);
			listView3.setLoadMoreEnabled(true);
			listView3.setLoadMoreIdle(false);
		}
	}
	
	@Override
	protected void onMoreFailed() {
		// After a failure load-more is marked idle, the opposite of the flag set after a
		// successful page.
		listView3.setLoadMoreIdle(true);
	}

    public void setScrollListener(PageScrollListener listener) {
        this.scrollListener = listener;
    }

	protected ViewpointBundle loadFirstPage() throws RequestException {
		ViewpointBundle result = dataSource.getViewpointsAfter(user.uid, (String) null);
		formatResult(result);
		return result;
	}

	/**
	 * A null bundle, a null array and a zero-length array all count as empty.
	 */
	protected boolean isEmptyResult(ViewpointBundle result) {
		return result == null || result.viewpoints == null || result.viewpoints.length == 0;
	}

	/**
	 * Appends the entries and records the cursor, or shows the empty state; in either case the
	 * host is told the fragment is not visible.
	 */
	protected void onFirstPageLoaded(ViewpointBundle result) {
		if (!isEmptyResult(result)) {
			appendResult(result);

			lastTimestamp = result.title;
		} else {
			showEmptyView();
		}

		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity).onFragmentVisibilityChanged(false);
		}

		if (callback != null) {
			callback.onFragmentVisibilityChanged(false);
		}
	}

	protected ViewpointBundle loadNextPage() throws RequestException {
		ViewpointBundle result = dataSource.getViewpointsAfter(user.uid, (String) null);
		formatResult(result);
		return result;
	}

	protected void onRefreshLoaded(ViewpointBundle result) {
		if (!isEmptyResult(result)) {
			// A refresh replaces the list instead of extending it. lastTimestamp is not changed
			// here.
			if (dataList != null && !dataList.isEmpty()) {
				dataList.clear();
			}
			appendResult(result);
		} else {
            showEmptyView();
        }
		
		// After a refresh the host receives onFragmentAdded rather than a visibility change.
		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity).onFragmentAdded(this);
		}

		if (callback != null) {
			callback.onFragmentAdded(this);
		}
	}

	@Override 
	protected void onRefreshFailed() {
		// After a failure the current list stays, a toast appears and the host receives
		// onFragmentRemoved.
		ToastUtils.show(activity, R.string.refresh_failed);

		if (activity instanceof FragmentCallback) {
			((FragmentCallback) activity).onFragmentRemoved(this);
		}

		if (callback != null) {
			callback.onFragmentRemoved(this);
		}
	}

	/**
	 * Formats every viewpoint in place before it reaches the adapter.
	 */
	private void formatResult(ViewpointBundle result) {
		if (result == null || result.viewpoints == null) {
			return;
		}

		for (Status viewpoint : result.viewpoints) {
			ViewPointTextHelper.formatViewPoint(activity, viewpoint);
		}
	}

	@Override
	protected void removeItem(int position) {
		dataList.remove(position);

		// When the last item is removed, the list switches to the empty state instead of redrawing
		// no rows.
		if (dataList.isEmpty()) {
			showEmptyView();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

    private void appendResult(ViewpointBundle result) {
        // The first call creates the adapter and routes comment and like clicks to this fragment;
        // later calls add to the same dataList.
        if (adapter == null) {
            dataList.addAll(Arrays.asList(result.viewpoints));
            adapter = new ViewpointListAdapter(activity, dataList);
            adapter.setCommentListener(this);
            adapter.setLikeListener(this);
            listView3.setAdapter(adapter);
        } else {
            // Puts the real adapter back if showEmptyView swapped in the empty one.
            if (listNeedsAdapter) {
                listView3.setAdapter(adapter);
            }

            dataList.addAll(Arrays.asList(result.viewpoints));
            adapter.notifyDataSetChanged();
        }
        
        // For example, a scrollTop of 300 places row 1 at 300 px from the top 50 ms after the new
        // rows are set.
        if (scrollRestorePending && scrollTop != 0) {
        	listView3.postDelayed(new ScrollToSelectionRunnable(this), 50);
        	scrollRestorePending = false;
        }

        updateFooterHeight();

        listView3.scheduleLoadMore();
    }
	
	private void updateFooterHeight() {
		// Pads the list to at least contentHeight, counting 80 dp per item. At 2x density, 5 items
		// take 800 px, which leaves an 826 px footer against 1626; 11 items take 1760 px and get a
		// 1 px footer.
		int dataHeight = AppUtils.dpToPx(getActivity(), 80) * dataList.size();
		
		if (dataHeight < contentHeight) {
			setFooterHeight(contentHeight - dataHeight);
		} else {
			setFooterHeight(1);
		}
	}
	
	@Override
	public void setScrollPosition(int top) {
		// Accepts a nonzero offset at any time, but a zero offset only while the header is still
		// at the top; the stored value feeds the one-time restore.
		if (listView3 != null &&
				(top != 0 || listView3.getFirstVisiblePosition() < 1)) {
			listView3.setSelectionFromTop(1, top);
			scrollTop = top;
		}
	}
	
	@Override
	public void notifyFragments(int what, Object data) {
		super.notifyFragments(what, data);

		if (what == 7) {
			// 列表变成可见状态，判断是否需要刷新数据
			if (userVisible && !loading && dataLoaded) {
				requestRefresh();

				if (activity instanceof FragmentCallback) {
					((FragmentCallback) activity).onFragmentVisibilityChanged(true);
				}

				if (callback != null) {
					callback.onFragmentVisibilityChanged(true);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids open the editor; match_detail_btn is the button in the empty adapter's row.
		case R.id.write_viewpoint_iv:
		case R.id.match_detail_btn:
			Intent intent = new Intent(activity, ViewpointWriteActivity.class);
			activity.startActivityForResult(intent, 1);
			Analytics.onEventWithLabel(activity, "view_point_write", "用户页");
			break;

		default:
			break;
		}
	}

	private EmptyViewPointAdapter emptyAdapter;
	
	private void showEmptyView() {
		// Acts only on the current user's own page; for other users the list stays as it is.
		if (user.uid == currentUser.uid) {
			setHeaderHeight(1);
			
			if (emptyAdapter == null) {
				emptyAdapter = new EmptyViewPointAdapter();
			}
			listView3.setLoadMoreEnabled(false);
			listView3.setAdapter(emptyAdapter);
			// Makes the next appendResult restore the real adapter.
			listNeedsAdapter = true;
		}
	}
	
	/**
	 * A one-row adapter (a single null item) that shows a prompt and a write button, with bottom
	 * padding that stretches the row.
	 */
	private class EmptyViewPointAdapter extends BaseListAdapter {
		int margin;
		int bottomPadding;
		
		EmptyViewPointAdapter() {
			super(UserViewPointFragment.this.getActivity(), new Integer[1], R.layout.header_empty_viewpoint);
			int screenHeight = AppUtils.getContentHeight(UserViewPointFragment.this.activity);
			int emptyContentHeight = UserViewPointFragment.this.getResources()
					.getDimensionPixelSize(R.dimen.empty_active_height);
			margin = UserViewPointFragment.this.getResources().getDimensionPixelSize(R.dimen.card_item_margin);
			// For example, a content height of 1500 and an empty_active_height of 600 give 900 px
			// of padding.
			bottomPadding = screenHeight - emptyContentHeight;
		}

		@Override
		public void bindView(View convertView, Object item, int position) {
			TextView emptyTips = (TextView) ViewInjector2.findView(convertView,
					R.id.empty_tips);
			Button writeButton = (Button) ViewInjector2.findView(
					convertView, R.id.match_detail_btn);

			emptyTips.setText(R.string.usercenter_viewpoint_empty_tip);
			writeButton.setText(R.string.add_first_viewpoint);
			convertView.setPadding(margin, margin, margin, bottomPadding);
			// Clicks go to this fragment's onClick, which opens the editor.
			writeButton.setOnClickListener(UserViewPointFragment.this);
		}
	}
}
