/*
 * Base activity that loads data off the UI thread and shows the result. loadData, refreshData and
 * loadMoreData post background messages. handleBackgroundMessage calls the matching fetch method,
 * stores its response in a field it shares with the UI side, and posts a success or error UI
 * message. handleUiMessage then updates dataLoaded, calls the subclass hook and, after an initial
 * load, picks the main, empty or reload view. Subclasses must supply fetchData, onDataLoaded and
 * isEmptyData; the refresh and load-more hooks do nothing by default.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.cydavo.R;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public abstract class LoadingActivity extends BaseActivity {
	/**
	 * Request codes are handled on the background handler; the result codes and the delayed finish
	 * are handled on the UI handler.
	 */
	private static final int MSG_LOAD_DATA = 1;

	private static final int MSG_DATA_LOADED = 2;

	private static final int MSG_DATA_ERROR = 3;

	private static final int MSG_REFRESH_DATA = 4;

	private static final int MSG_REFRESH_SUCCESS = 5;

	private static final int MSG_REFRESH_ERROR = 6;

	private static final int MSG_LOAD_MORE = 7;

	private static final int MSG_LOAD_MORE_SUCCESS = 8;

	private static final int MSG_LOAD_MORE_ERROR = 9;

	private static final int MSG_FINISH = 10;

	/**
	 * Last response from any fetch. The UI message reads it later, so a newer fetch can replace it
	 * before it is shown.
	 */
	private BaseResponse data;

	/**
	 * Set through setNeedsReload. onStart consumes it once, showing the loading view and loading
	 * the data again.
	 */
	private boolean needsReload = false;
	
	private boolean showMainView = true;
	
	public boolean dataLoaded = false;
	
	/**
	 * True only while a fetch runs; loadMoreData checks it so that no load-more is posted during
	 * any fetch.
	 */
	public boolean loadingInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (needsReload) {
			needsReload = false;
			showLoadingView();
			loadData();
		}
	}

	@Override
	protected void onReloadClick(View v) {
		super.onReloadClick(v);
		showLoadingView();
		loadData();
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_LOAD_DATA:
				try {
					loadingInProgress = true;
					// The response is stored before the UI message is posted, so the UI case reads
					// this value.
					data = fetchData();
					sendEmptyUiMessage(MSG_DATA_LOADED);
				} catch (RequestException e) {
					e.printStackTrace();
					sendEmptyUiMessage(MSG_DATA_ERROR);
				} finally {
					loadingInProgress = false;
				}
				break;
			case MSG_REFRESH_DATA:
				try {
					loadingInProgress = true;
					data = fetchRefreshData();
					sendEmptyUiMessage(MSG_REFRESH_SUCCESS);
				} catch (RequestException e) {
					e.printStackTrace();
					sendEmptyUiMessage(MSG_REFRESH_ERROR);
				} finally {
					loadingInProgress = false;
				}
				break;
			case MSG_LOAD_MORE:
				try {
					loadingInProgress = true;
					data = fetchMoreData();
					sendEmptyUiMessage(MSG_LOAD_MORE_SUCCESS);
				} catch (RequestException e) {
					e.printStackTrace();
					sendEmptyUiMessage(MSG_LOAD_MORE_ERROR);
				} finally {
					loadingInProgress = false;
				}
				break;
			default:
				super.handleBackgroundMessage(msg);
				break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
			case MSG_DATA_LOADED:
			    dataLoaded = true;
				onDataLoaded(data);
				// Empty data shows the response's error text when there is one; otherwise it shows
				// the no-data text and finishes the activity one second later.
				if (isEmptyData(data)) {
					if(data != null && !TextUtils.isEmpty(data.getError())) {
						showEmptyView(data.getError());
					} else {
						showNoData();
					}
				} else {
					// After setShowMainView(false), the subclass keeps whatever view it shows
					// after loading.
					if (showMainView)
						showMainView();
				}
				break;
			case MSG_DATA_ERROR:
				dataLoaded = false;
				showReloadView();
				break;
			case MSG_REFRESH_SUCCESS:
				dataLoaded = true;
				onRefreshSuccess(data);
				break;
			case MSG_REFRESH_ERROR:
				onRefreshError();
				break;
			case MSG_LOAD_MORE_SUCCESS:
				onLoadMoreSuccess(data);
				break;
			case MSG_LOAD_MORE_ERROR:
				onLoadMoreError();
				break;
			case MSG_FINISH:
				finish();
				break;
			default:
				super.handleUiMessage(msg);
				break;
		}
	}

	/**
	 * 显示没有数据文案，并在延迟一秒后finish
	 */
	protected void showNoData() {
		showEmptyView(R.string.no_data);
		scheduleFinish();
	}

	protected void scheduleFinish() {
		sendEmptyUiMessageDelayed(MSG_FINISH, 1000L);
	}
	
	public void setNeedsReload(boolean isNeed) {
		needsReload = isNeed;
	}
	
	public void setShowMainView(boolean showMainview) {
		showMainView = showMainview;
	}

	public void loadData() {
		// A pending request is dropped first, so several calls made before it runs produce a
		// single fetch.
		removeBackgroundMessages(MSG_LOAD_DATA);
		sendEmptyBackgroundMessage(MSG_LOAD_DATA);
	}

	public void refreshData() {
		removeBackgroundMessages(MSG_REFRESH_DATA);
		sendEmptyBackgroundMessage(MSG_REFRESH_DATA);
	}

	public void loadMoreData() {
		// Skipped while any fetch runs, whereas loadData and refreshData always post.
		if(!loadingInProgress){
			removeBackgroundMessages(MSG_LOAD_MORE);
			sendEmptyBackgroundMessage(MSG_LOAD_MORE);
		}
	}

	protected abstract BaseResponse fetchData() throws RequestException;
	
	/**
	 * Returns null by default, so onRefreshSuccess receives null unless a subclass overrides this.
	 */
	protected BaseResponse fetchRefreshData() throws RequestException {
		return null;
	}

	protected abstract void onDataLoaded(BaseResponse data);
	
	protected abstract boolean isEmptyData(BaseResponse data);

	protected void onRefreshSuccess(BaseResponse data) {
	}
	
	protected void onRefreshError() {
	}
	
	protected BaseResponse fetchMoreData() throws RequestException {
		return null;
	}
	
	protected void onLoadMoreSuccess(BaseResponse data) {
	}
	
	protected void onLoadMoreError() {
	}
}
