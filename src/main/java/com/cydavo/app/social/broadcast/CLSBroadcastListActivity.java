/*
 * Activity form of the broadcast news list, which also tracks likes. onCreate loads the cached
 * read and like ID lists, installs the scroll listener and sets up a title-bar button that opens
 * the switch screen. Pages are requested through requestData, and setResultData flags each new
 * item from both lists before appending it. Background messages 203, 204 and 205 call the
 * browse-count, like and unlike endpoints, update the entry and post UI message 206 to redraw.
 * onStop persists both lists.
 */
package com.cydavo.app.social.broadcast;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cydavo.R;
import com.cydavo.app.base.list.BaseSimpleListActivity;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.NewsDetail;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CLSBroadcastListActivity extends BaseSimpleListActivity implements
		BroadcastItemListener {

	/**
	 * Read IDs and liked IDs; each is kept near 200 entries by its add method.
	 */
	private CopyOnWriteArrayList<String> readList;
	private CopyOnWriteArrayList<String> likeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.title_cls_broadcast);
		// Loads both ID lists and sets the scroll listener; mergeNews dereferences both lists, so
		// this must run before any response is merged.
		isItemClickEnabled();
		initListView();
	}
	
	private void initListView() {
		ImageView iv = (ImageView) findView(R.id.title_bar_right_iv);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.iv_alert_bg);
		// The right-hand title-bar icon opens CLSBroadcastSwitchActivity.
		iv.setOnClickListener(new OpenSwitchClickListener(this));
	}

	private void isItemClickEnabled() {
		if (readList == null) {
			Object fetchObject = CacheManager.loadObject(this, "cls_broadcast_read_list", true);
			if (fetchObject instanceof CopyOnWriteArrayList) {
				readList = (CopyOnWriteArrayList) fetchObject;
			}
			if (readList == null) {
				readList = new CopyOnWriteArrayList<String>();
			}
		}
		if (likeList == null) {
			Object fetchObject = CacheManager.loadObject(this, "cls_broadcast_like_list", true);
			if (fetchObject instanceof CopyOnWriteArrayList) {
				likeList = (CopyOnWriteArrayList) fetchObject;
			}
			if (likeList == null) {
				likeList = new CopyOnWriteArrayList<String>();
			}
		}
		listView.setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public ListItemViewHolder createHolder() {
		// The deprecated constructor ignores this argument.
		return new BroadcastListAdapter(this);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return requestData(0);
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		// A refresh is the same request as the first load: type 0 sends no news_id cursor.
		return fetchData();
	}

	@Override
	protected BaseResponse fetchMoreData() throws RequestException {
		return requestData(-1);
	}

	@Override
	protected BaseResponse requestData(int type) throws RequestException {
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		// Type -1 sends the last loaded newsId as a cursor; an empty dataList falls back to the
		// first page.
		if (-1 == type && dataList.size() > 0) {
			NewsDetail lastOne = (NewsDetail) dataList.get(dataList.size() - 1);
			args.put("news_id", lastOne.newsId);
		}
		args.put("uid", AppPrefs.getPrefs().getCurrentUserIdLong());
		args.put("pagesize", 20);
		BaseResponse response = ResultParser.postForResult(ApiUrls.cailianNewsUrl(), args, 
				BroadcastNewsResponse.class);
		return response;
	}

	@Override
	protected boolean isNoMoreData(BaseResponse baseModel) {
		BroadcastNewsResponse result = (BroadcastNewsResponse) baseModel;
		NewsDetail[] newsList = result.getNewsList();
		// A null or empty news_list counts as the end of paging.
		if (newsList == null || newsList.length == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void setResultData(boolean isRefresh, BaseResponse baseModel) {
		BroadcastNewsResponse result = (BroadcastNewsResponse) baseModel;
		NewsDetail[] newsList = result.getNewsList();
		if (isRefresh) {
			// A refresh replaces the list and a load-more appends to it.
			dataList.clear();
		}
		dataList.addAll(mergeNews(newsList));
	}
	
	private synchronized List<NewsDetail> mergeNews(NewsDetail[] newsList) {
		List<NewsDetail> entries = Arrays.asList(newsList);
		for (NewsDetail entry : entries) {
			// Flags are only ever set to true here; an entry already loaded keeps its flags.
			if (readList.contains(entry.newsId)) {
				entry.isHot = true;
			}
			if (likeList.contains(entry.newsId)) {
				entry.liked = true;
			}
		}
		return entries;
	}

	@Override
	protected void onListItemClick(AdapterView parent, View view,
			int position, long id) {
		super.onListItemClick(parent, view, position, id);

		if (position <= dataList.size() - 1) {
			NewsDetail model = (NewsDetail) dataList.get(position);
			if (model != null) {
				model.isTop = !model.isTop;
				// Same counter logic as the fragment: the first unread click moves commentCount
				// from 0 to 1 with isHot still false, and the next click moves it to 2 and sets
				// isHot.
				if (!model.isHot) { //未点击过则 增加浏览数
					if (model.commentCount < 2) {
						model.commentCount += 1;
					}
					model.isHot = (model.commentCount != 1);
					addReadId(model.newsId);
				}
				adapter.notifyDataSetChanged();
				
				Map<String, Object> args = new LinkedHashMap<String, Object>();
				args.put("news_id", model.newsId);
				args.put("entry", model);
				// Handled off the click path in handleBackgroundMessage, case 203.
				sendBackgroundMessage(203, args);				
			}
		}
	}
	
	private void addReadId(String newsId) {
		if (readList.size() >= 200) {
			for (int i = 0; i < 100; i++) {
				readList.remove(0);
			}
		}
		readList.add(newsId);
	}
	
	private void addLikeId(String newsId) {
		// Same trimming as addReadId: a full list of 200 drops its oldest 100 before the new ID is
		// added.
		if (likeList.size() >= 200) {
			for (int i = 0; i < 100; i++) {
				likeList.remove(0);
			}
		}
		likeList.add(newsId);
	}

	@Override
	protected void showNoData() {
		showEmptyView(R.string.no_data);
	}
	
	@Override
	protected void onStop() {
		if (readList != null && readList.size() > 0) {
			CacheManager.saveObject(this, readList, "cls_broadcast_read_list", true);
		}
		if (likeList != null) {
			// Unlike readList, likeList is saved even when empty, so unliking everything also
			// clears the cached copy.
			CacheManager.saveObject(this, likeList, "cls_broadcast_like_list", true);
		}
		super.onStop();
	}
	
	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		case 203:
			Map<String, Object> args = (Map<String, Object>) msg.obj;
			String url = ApiUrls.addBrowseCountUrl();
			NewsDetail entry = (NewsDetail) args.remove("entry");
			try {
				ArticleStatus result = ResultParser.getForObject(url, args,
						ArticleStatus.class, true);
				if (result != null && result.isOk()) {
					entry.readCount = result.getReadCount();
					sendEmptyUiMessage(206);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			break;
		case 204:
			// args, url and entry are declared in case 203 and reassigned here, because a switch
			// body forms one scope.
			args = (Map<String, Object>) msg.obj;
			url = ApiUrls.likeNewsUrl();
			entry = (NewsDetail) args.remove("entry");
			try {
				ArticleStatus result = ResultParser.getForObject(url, args,
						ArticleStatus.class, true);
				if (result != null && result.isOk()) {
					// liked comes from the server, but likedCount is only adjusted locally by one.
					entry.liked = result.getLiked();
					entry.likedCount += 1;
					// An ID that is already present is added again; remove(Object) in case 205
					// drops only the first match.
					addLikeId(entry.newsId);
					sendEmptyUiMessage(206);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			break;
		case 205:
			args = (Map<String, Object>) msg.obj;
			url = ApiUrls.unlikeNewsUrl();
			entry = (NewsDetail) args.remove("entry");
			try {
				ArticleStatus result = ResultParser.getForObject(url, args,
						ArticleStatus.class, true);
				if (result != null && result.isOk()) {
					entry.liked = result.getLiked();
					entry.likedCount -= 1;
					if (likeList.contains(entry.newsId)) {
						likeList.remove(entry.newsId);
					}
					sendEmptyUiMessage(206);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 206:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

}
