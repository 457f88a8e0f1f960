/*
 * Fragment form of the broadcast news list. Pages of 20 NewsDetail items are POSTed for, and each
 * later page is keyed by the last loaded item's newsId. A list of read IDs, cached under
 * "cls_broadcast_read_list", flags already-read items as they arrive. A click toggles expansion,
 * records the read and posts worker message 203; that handler reports the view, stores the
 * returned readCount and posts UI message 206 to redraw. readList is loaded in onBeforeRequest,
 * saved in onStop and dropped in onDestroyView, so mergeNews and addReadId rely on onBeforeRequest
 * having run since the view was created.
 */
package com.cydavo.app.social.broadcast;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.base.OnViewInflatedListener;
import com.cydavo.app.base.list.BaseListFragment;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.NewsDetail;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.ListResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BroadcastListFragment extends BaseListFragment implements OnViewInflatedListener {

	/**
	 * IDs of read items, oldest first. Its size is held near 200 by addReadId, and it is null
	 * before initReadList and after onDestroyView.
	 */
	private CopyOnWriteArrayList<String> readList;

	@Override
	protected Object loadMoreData() throws RequestException {
		return hasLoadMore();
	}

	@Override
	protected ListResponse requestPage(int type) throws RequestException {
		return fetchPage(type);
	}

	public static BroadcastListFragment newInstance() {
		return new BroadcastListFragment();
	}

	@Override
	protected void onBeforeRequest() {
		// mergeNews dereferences readList, so it must be loaded before any response is merged.
		initReadList();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onFragmentVisible();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (readList != null) {
			readList.clear();
			readList = null;
		}
	}

	private void initReadList() {
		if (readList == null) {
			// The cached object is used only if it is a CopyOnWriteArrayList; null or any other
			// type falls through to a new empty list.
			Object fetchObject = CacheManager.loadObject(getActivity(),
					"cls_broadcast_read_list", true);
			if (fetchObject instanceof CopyOnWriteArrayList) {
				readList = (CopyOnWriteArrayList) fetchObject;
			}
			if (readList == null) {
				readList = new CopyOnWriteArrayList<String>();
			}
		}
		// A new scroll listener is installed on every call, replacing the one before.
		this.listView.setOnScrollListener(new FragmentScrollListener(this));
	}

	@Override
	public ListItemViewHolder createHolder() {
		return new BroadcastListAdapter();
	}

	protected ListResponse hasLoadMore() throws RequestException {
		return fetchPage(-1);
	}
	
	protected BroadcastNewsResponse fetchPage(int type) throws RequestException {
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		// Type -1 means the next page and sends the last item's newsId as a cursor. With no items
		// or any other type, no cursor is sent and the first page is fetched.
		if (-1 == type && items.size() > 0) {
			NewsDetail lastOne = (NewsDetail) items.get(items.size() - 1);
			args.put("news_id", lastOne.newsId);
		}
		args.put("uid", AppPrefs.getPrefs().getCurrentUserIdLong());
		args.put("pagesize", 20);
		BroadcastNewsResponse response = ResultParser
				.postForResult(ApiUrls.cailianNewsUrl(), args, 
						BroadcastNewsResponse.class);
		return response;
	}

	@Override
	protected void updateItems(boolean isRefresh, ListResponse response) {
		// The cast holds because fetchPage returns a BroadcastNewsResponse, whose getList returns
		// NewsDetail[].
		NewsDetail[] newsList = (NewsDetail[]) response.getList();
		// The return value is ignored: mergeNews sets flags on the array's own objects before the
		// base class adds them.
		mergeNews(newsList);
		super.updateItems(isRefresh, response);
	}
	
	private synchronized List<NewsDetail> mergeNews(NewsDetail[] newsList) {
		// Arrays.asList is backed by the same array, so the isHot flags set below land on the
		// response's objects.
		List<NewsDetail> entries = Arrays.asList(newsList);
		for (NewsDetail entry : entries) {
			if (readList.contains(entry.newsId)) {
				entry.isHot = true;
			}
		}
		return entries;
	}

	@Override
	protected void onListItemClick(AdapterView parent, View view,
			int position, long id) {
		super.onListItemClick(parent, view, position, id);
		
		// Clicks on positions past the last item are ignored.
		if (position <= items.size() - 1) {
			NewsDetail model = (NewsDetail) items.get(position);
			if (null != model) {
				model.isTop = !model.isTop;
				if (!model.isHot) { //未点击过则 增加浏览数
					// commentCount works here as a click counter capped at 2. On a first click
					// with count 0, the count becomes 1, isHot stays false and the row keeps the
					// unread colour until it is scrolled out or clicked again. On a second click
					// the count becomes 2 and isHot becomes true.
					if (model.commentCount < 2) {
						model.commentCount += 1;
					}
					model.isHot = (model.commentCount != 1);
					// This runs on each click while isHot is false, so one ID can be added twice;
					// contains still matches either copy.
					addReadId(model.newsId);
				}
				adapter.notifyDataSetChanged();
				
				Map<String, Object> args = new LinkedHashMap<String, Object>();
				args.put("news_id", model.newsId);
				// The entry travels in the map so the handler can write readCount back to it; the
				// handler removes it before the map is used as request parameters.
				args.put("entry", model);
				sendWorkerMessageWithData(203, args);				
			}
		}
	}
	
	private void addReadId(String newsId) {
		// When the list reaches 200 entries, the oldest 100 are dropped before the add, so 200
		// entries become 101.
		if (readList.size() >= 200) {
			for (int i = 0; i < 100; i++) {
				readList.remove(0);
			}
		}
		readList.add(newsId);
	}
	
	@Override
	protected void handleWorkerMessage(Message msg) {
		super.handleWorkerMessage(msg);
		switch (msg.what) {
		case 203:
			Map<String, Object> args = (Map<String, Object>) msg.obj;
			String url = ApiUrls.addBrowseCountUrl();
			// After this removal only news_id is left as a request parameter.
			NewsDetail entry = (NewsDetail) args.remove("entry");
			try {
				ArticleStatus result = ResultParser.getForObject(url, args,
						ArticleStatus.class, true);
				// On a failed result or a RequestException nothing is redrawn and readCount keeps
				// its old value.
				if (result != null && result.isOk()) {
					entry.readCount = result.getReadCount();
					sendEmptyUiMessage(206);
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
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
		}
	}
	
	@Override
	public void onStop() {
		// An empty list is not written, so any copy cached earlier stays as it was.
		if (readList != null && readList.size() > 0) {
			CacheManager.saveObject(getActivity(), readList, "cls_broadcast_read_list", true);
		}
		super.onStop();
	}

	@Override
	public void onViewInflated(View view) {
		UiHelper.scrollListToTop(listView);
	}

}
