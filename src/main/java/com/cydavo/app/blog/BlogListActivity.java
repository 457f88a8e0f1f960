/*
 * Shows the blog home list. On create, a cached home response is shown at once and a refresh is
 * started. First-load and refresh results then replace the list, while load-more appends posts
 * fetched by the time of the last shown post. Read ids from ReadCacheManager go to the adapter as
 * highlighted ids and are saved on stop. The latest home response is kept in blogIndex and saved
 * under "blogs_index" on destroy, which is the key loadCachedData reads.
 */
package com.cydavo.app.blog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;

public class BlogListActivity extends SwipeRefreshActivity {
	NormalLoadMoreListView listView;
	/**
	 * Backing list handed to BlogListAdapter; setBlogs refills it in place and load-more appends
	 * to it.
	 */
	LinkedList blogs;
	private BlogListAdapter adapter;
	private BlogApi api;
	/**
	 * Last first-page or refresh response; load-more results are not added to it, so only the home
	 * page is cached.
	 */
	private BlogHomeResult blogIndex;
	/**
	 * Ids passed to the adapter as highlighted; they are re-applied on resume and saved on stop.
	 */
	HashSet readedIds;

	@Override
	protected void onDataLoaded(BaseResponse result) {
		onInitialResult((BlogHomeResult) result);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse result) {
		onRefreshResult((BlogHomeResult) result);
	}

	@Override
	protected void onLoadMoreSuccess(BaseResponse result) {
		onLoadMoreResult((BlogHomeResult) result);
	}

	@Override
	protected boolean isEmptyData(BaseResponse result) {
		return isEmptyBlogList((BlogHomeResult) result);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchFirstPage();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchRefreshPage();
	}

	@Override
	protected BaseResponse fetchMoreData() throws RequestException {
		return fetchNextPage();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blogs = new LinkedList();
		api = new BlogApi();
		initViews();
		loadCachedData();
	}

	private void loadCachedData() {
		readedIds = ReadCacheManager.getReadedBlogs(this);
		blogIndex = (BlogHomeResult) CacheManager.loadObject(this, "blogs_index");
		// With a non-empty cache, the cached articles are shown at once and a refresh is started;
		// both branches call setNeedsReload(true).
		if (!isEmptyBlogList(blogIndex)) {
			setNeedsReload(true);
			setBlogs(blogIndex.articles);
			showMainView();
			refreshData();
		} else {
			setNeedsReload(true);
		}
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a non-null root and no attach flag, inflate attaches the title bar to container and
		// returns container.
		return inflater.inflate(R.layout.include_title_bar, container);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_loadmore, container, false);
	}

	protected BlogHomeResult fetchFirstPage() throws RequestException {
		return api.loadHomeData();
	}

	protected boolean isEmptyBlogList(BlogHomeResult result) {
		// A null result, null articles or a zero-length array all count as empty.
		return result == null || result.articles == null || result.articles.length == 0;
	}

	protected void onInitialResult(BlogHomeResult listResponseResult) {
		if (isEmptyBlogList(listResponseResult)) {
			// Without a first page there is no last post to take an offset from, so load-more is
			// turned off.
			listView.setLoadMoreEnabled(false);
		} else {
			setBlogs(listResponseResult.articles);
			// Remembered so that onDestroy caches the newest home page.
			blogIndex = listResponseResult;
			listView.setLoadMoreEnabled(true);
			showMainView();
		}
	}

	protected BlogHomeResult fetchRefreshPage() throws RequestException {
		return api.loadHomeData();
	}

	protected void onRefreshResult(BlogHomeResult listResponseResult) {
		// Runs the parent's refresh handling directly, because this.onRefreshSuccess would come
		// back here.
		super.onRefreshSuccess(listResponseResult);
		if (isEmptyBlogList(listResponseResult)) {
			listView.setLoadMoreEnabled(false);
		} else {
			setBlogs(listResponseResult.articles);
			blogIndex = listResponseResult;
			listView.setLoadMoreEnabled(true);
		}
	}

	@Override
	protected void onRefreshError() {
		super.onRefreshError();
		ToastUtils.showCenteredToast(this, R.string.refresh_failed);
	}

	protected BlogHomeResult fetchNextPage() throws RequestException {
		// Needs at least one blog, since LinkedList.getLast throws NoSuchElementException on an
		// empty list; load-more is enabled only after a non-empty first page or refresh.
		NewsItem2 item = (NewsItem2) blogs.getLast();
		long offsetTime = parseBlogTime(item.time);
		// The offset is the last shown post's time in seconds.
		return api.loadUserHome(offsetTime);
	}

	protected void onLoadMoreResult(BlogHomeResult listResponseResult) {
		if (!isEmptyBlogList(listResponseResult)) {
			NewsItem2[] blogArray = listResponseResult.articles;
			for (NewsItem2 blog : blogArray) {
				// Appended at the end, so the next load-more takes its offset from the last post
				// of this batch.
				blogs.add(blog);
			}
			adapter.notifyDataSetChanged();
			listView.setLoadMoreEnabled(true);
		} else {
			// An empty page keeps load-more off until a first load or refresh turns it back on.
			listView.setLoadMoreEnabled(false);
		}
	}

	@Override
	protected void onLoadMoreError() {
		super.onLoadMoreError();
	}

	private void initViews() {
		setTitleResId(R.string.blog_title);
		listView = (NormalLoadMoreListView) findView(R.id.pull_refresh_list);
		PauseOnScrollListener pausePicListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(pausePicListener);
		// Load-more and item clicks go to helper listeners that hold this activity.
		listView.setLoadMoreListener(new BlogListLoadMoreListener(this));
		listView.setOnItemClickListener(new BlogListItemClickListener(this));
	}

	private void setBlogs(NewsItem2[] results) {
		blogs.clear();
		// The whole list is replaced, so a refresh drops any pages that load-more added.
		blogs.addAll(Arrays.asList(results));
		if (results != null) {
			if (adapter == null) {
				adapter = new BlogListAdapter(this, blogs);
				// Highlights are set before the adapter is attached, so the first draw already
				// shows them.
				adapter.setHighlightedIds(readedIds);
				listView.setAdapter(adapter);
			} else {
				adapter.setHighlightedIds(readedIds);
				adapter.notifyDataSetChanged();
			}
			// Re-arms the load-more trigger after each new list.
			listView.scheduleLoadMore();
		}
	}

	private long parseBlogTime(String time) {
		// The value stays 0 when parsing fails, because the exception is only printed.
		long utcTime = 0;
		if (TextFormatUtils.isEmptyOrNull(time)) {
			// A missing time falls back to the current time in seconds.
			utcTime = System.currentTimeMillis() / 1000;
		} else {
			try {
				// A trailing Z is parsed as UTC and anything else as local time; both divide
				// milliseconds by 1000, so 86,400,000 ms gives 86,400.
				if (time.endsWith("Z")) {
					utcTime = DateUtils.parseUtcTime(time).getTime() / 1000;
				} else {
					utcTime = DateUtils.parseLocalTime(time).getTime() / 1000;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return utcTime;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws with the current readedIds so that changes to that set since the last draw show
		// up.
		if (adapter != null && readedIds != null) {
			adapter.setHighlightedIds(readedIds);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		CacheManager.saveObject(this, readedIds, "readed_blogs");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the latest home response so that the next onCreate can show it before the network
		// answers.
		CacheManager.saveObject(this, blogIndex, "blogs_index");
	}

}
