/*
 * Shows a social timeline of viewpoints beneath a header of hot viewpoints, loading pages through
 * the load-more base activity with a cursor id taken from the previous page. Network work such as
 * deleting, liking and preloading a newly published viewpoint runs in handleBackgroundMessage,
 * which reports each outcome as a numeric code that handleUiMessage acts on. selectedPosition is
 * set by item clicks, like clicks and the adapter's position callback. handleEditResult uses it to
 * apply delete, comment, edit or publish results from the write screen to the matching row, or
 * marks the list for a reload on the next resume. viewpoints is shared with the adapter and
 * changed in place, with each change followed by notifyDataSetChanged.
 */
package com.cydavo.app.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.DoubleClickListener;
import com.cydavo.app.base.LoadMoreListActivity;
import com.cydavo.app.entry.UserInfo;
import com.cydavo.app.entry.ViewPoint;
import com.cydavo.app.net.result.SocialResult;
import com.cydavo.app.stats.StatsTracker;
import com.cydavo.app.user.UserManager;
import com.cydavo.app.utils.ClickGuard;
import com.cydavo.app.utils.DialogUtils;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.common.base.NetworkException;
import com.cydavo.common.model.BaseResult;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

public class SocialActivity extends LoadMoreListActivity
		implements View.OnClickListener, DoubleClickListener,
		ViewpointHeaderHelper.PositionListener, ViewpointHeaderHelper.LikeListener {

	/**
	 * When true, item clicks are ignored and a publish result sets the list adapter again before
	 * the new item is inserted.
	 */
	protected boolean adapterSet = false;

	protected UserInfo currentUser;

	protected LinkedList<ViewPoint> viewpoints;

	protected ViewpointHeaderHelper adapter;

	private LinearLayout hotContainer;

	private Space hotSpace;

	/**
	 * Paging cursor saved from the most recent page shown; the first page is requested with null
	 * and every later page with this value.
	 */
	private String lastTimeLineId;

	/**
	 * Index into viewpoints with header rows already subtracted, for the row last clicked, liked
	 * or reported by the adapter.
	 */
	private int selectedPosition;

	/**
	 * Set when a delete result cannot be matched to the selected row; onResume then reloads once
	 * and clears the flag.
	 */
	private boolean needRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = UserManager.getInstance().getCurrentUser();
		setBarTitle("股市畅聊");
		refresh();
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a parent and no attach flag attaches the bar to container and returns
		// container itself, so the lookup below searches container.
		View root = inflater.inflate(R.layout.include_title_bar,
				container);
		ImageView writeBtn = (ImageView) ViewFinder.find(root,
				R.id.title_bar_right_iv);
		writeBtn.setVisibility(View.VISIBLE);
		writeBtn.setImageResource(R.drawable.iv_write_selector);
		writeBtn.setOnClickListener(this);
		return root;
	}

	@Override
	protected void initListView(ListView listView) {
		super.initListView(listView);
		View header = View.inflate(this, R.layout.header_socail_index,
				null);
		hotContainer = (LinearLayout) ViewFinder.find(header,
				R.id.hot_viewpoints);
		hotSpace = (Space) ViewFinder.find(header, R.id.space);
		// Adds a header row ahead of the viewpoint rows, which is why onItemClicked subtracts
		// getHeaderViewsCount from the clicked position.
		listView.addHeaderView(header);
		ClickGuard.configureList(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Clearing the flag before reload means one pending refresh leads to exactly one
			// reload.
			needRefresh = false;
			reload();
		}
	}

	@Override
	protected BaseResult loadPage(int page) throws NetworkException {
		return requestPage(page);
	}

	protected SocialResult requestPage(int page) throws NetworkException {
		// The first page starts the timeline from the beginning with a null cursor; every later
		// page continues from the id saved by showPage.
		if (isFirstPage(page)) {
			return requestTimeLine(null);
		} else {
			return requestTimeLine(lastTimeLineId);
		}
	}

	private SocialResult requestTimeLine(String lastTimeLineId)
			throws NetworkException {
		SocialResult result = TimeLineRequest.fetchTimeLine(
				currentUser.userId, 1, lastTimeLineId);
		// Images for both hot and regular viewpoints are preloaded before the result is handed
		// back to the base class.
		cacheTimeLineImages(result);
		return result;
	}

	private void cacheTimeLineImages(SocialResult result) {
		if (result != null) {
			if (result.hotViewpoints != null) {
				for (ViewPoint viewpoint : result.hotViewpoints) {
					ViewPointHelper.preload(this, viewpoint);
				}
			}
			if (result.viewpoints != null) {
				for (ViewPoint viewpoint : result.viewpoints) {
					ViewPointHelper.preload(this, viewpoint);
				}
			}
		}
	}

	@Override
	protected void onPageLoaded(int page, BaseResult result) {
		showPage(page, (SocialResult) result);
	}

	protected void showPage(int page, SocialResult result) {
		// An empty first page leaves the current list, header and cursor unchanged. Later pages
		// are appended without that check, which relies on a first page having already created
		// viewpoints and the adapter.
		if (isFirstPage(page)) {
			if (!isEmptyResult(result)) {
				lastTimeLineId = result.lastTimeLineId;
				bindResult(result);
			}
		} else {
			lastTimeLineId = result.lastTimeLineId;
			viewpoints.addAll(Arrays.asList(result.viewpoints));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isUnusableResult(BaseResult result) {
		SocialResult data = (SocialResult) result;
		return isInvalidResult(data);
	}

	@Override
	protected boolean isEmptyPage(BaseResult result) {
		SocialResult data = (SocialResult) result;
		return isEmptyResult(data);
	}

	protected boolean isEmptyResult(SocialResult result) {
		// Emptiness is judged by getTimeLineList, while bindResult reads hotViewpoints and
		// viewpoints instead.
		return isInvalidResult(result)
				|| result.getTimeLineList() == null
				|| result.getTimeLineList().length == 0;
	}

	protected boolean isInvalidResult(SocialResult result) {
		return result == null || !result.isValid();
	}

	private void bindResult(SocialResult result) {
		// 显示热点话题
		if (result.hotViewpoints != null
				&& result.hotViewpoints.length != 0) {
			hotContainer.removeAllViews();
			hotContainer.setVisibility(View.VISIBLE);
			hotSpace.setVisibility(View.VISIBLE);
			for (ViewPoint hot : result.hotViewpoints) {
				addHotView(hot);
			}
		} else {
			hotContainer.setVisibility(View.GONE);
			hotSpace.setVisibility(View.GONE);
		}
		// 显示观点
		if (result.viewpoints != null) {
			// The first bind creates the shared list and the adapter. Later binds clear and refill
			// that same list, because the adapter holds a reference to it.
			if (adapter == null) {
				viewpoints = new LinkedList<ViewPoint>();
				viewpoints.addAll(Arrays.asList(result.viewpoints));
				adapter = new ViewpointHeaderHelper(this, viewpoints);
				adapter.setLikeListener(this);
				adapter.setPositionListener(this);
				setListAdapter(adapter);
			} else {
				viewpoints.clear();
				viewpoints.addAll(Arrays.asList(result.viewpoints));
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void addHotView(ViewPoint hot) {
		View item = View
				.inflate(this, R.layout.item_viewpoint_hot, null);
		TextView upTitleTV = (TextView) ViewFinder.find(item,
				R.id.up_title_tv);
		upTitleTV.setText(hot.title);
		hotContainer.addView(item);
		// Each hot entry gets its own listener bound to its viewpoint.
		item.setOnClickListener(new HotClickListener(this, hot));
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 121: // 删除观点
			// The position arrives in msg.obj and is looked up in viewpoints here, before the
			// delete request is made. Success sends code 122 with the same position, a
			// NetworkException sends -1, and any other failure sends 123.
			try {
				int position = (Integer) msg.obj;
				ViewPointService.deleteViewPoint(
						viewpoints.get(position).id);
				sendUiMessage(122,
						position);
			} catch (NetworkException e) {
				sendEmptyUiMessage(-1);
				e.printStackTrace();
			} catch (Exception e) {
				sendEmptyUiMessage(123);
				e.printStackTrace();
			}
			break;
		case 226: // 点赞
			// The position comes from arg1 and the new like state from obj. Success sends 211; a
			// NetworkException sends both -1 and 212; any other failure sends 212. Both 211 and
			// 212 end in adapter.resetLike.
			try {
				int position = msg.arg1;
				boolean isLikeSelected = (Boolean) msg.obj;
				ViewPoint viewPoint = viewpoints.get(position);
				ViewPointService.praiseViewPoint(viewPoint.id,
						viewPoint.user.userId, isLikeSelected);
				sendUiMessage(211, position);
			} catch (NetworkException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
				sendEmptyUiMessage(212);
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(212);
			}
			break;
		case 227: // 发布观点返回
			// The published viewpoint's images are preloaded before the intent is passed to the UI
			// side as code 228.
			Intent data = (Intent) msg.obj;
			ViewPoint viewPoint = (ViewPoint) data
					.getSerializableExtra("result_ok_timeline");
			ViewPointHelper.preload(this, viewPoint);
			sendUiMessage(228, data);
			break;
		default:
			super.handleBackgroundMessage(msg);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case -1:
			DialogUtils.showNetworkError(this);
			break;
		case 212:
		case 211:
			adapter.resetLike();
			break;
		case 123:
			DialogUtils.showErrorMessage(this,
					R.string.del_fail);
			break;
		case 122:
			// This handler does not remove the row from viewpoints; it only broadcasts the deleted
			// item locally with edit type 1.
			int position = (Integer) msg.obj;
			Intent delIntent = new Intent(
					"com.cydavo.action.edit_viewpoint");
			delIntent.putExtra("edit_type",
					1);
			delIntent.putExtra(
					"result_ok_timeline",
					(Serializable) viewpoints.get(position));
			LocalBroadcastManager.getInstance(this).sendBroadcast(delIntent);
			break;
		case 228:
			Intent data = (Intent) msg.obj;
			handleEditResult(data);
			break;
		default:
			super.handleUiMessage(msg);
		}
	}

	private void handleEditResult(Intent data) {
		// Results that arrive while a load is running or the activity is inactive are dropped. A
		// null intent falls back to a full reload.
		if (loading || !active) {
			return;
		}
		if (data == null) {
			reload();
			return;
		}
		int editType = data.getIntExtra(
				"edit_type", 0);
		ViewPoint result = (ViewPoint) data
				.getSerializableExtra("result_ok_timeline");
		ViewPoint selectedViewPoint = null;
		// Only publish (type 4) works without a selected row. Every other type needs
		// selectedPosition to be in range and, when the result has one, a matching id. For
		// example, selectedPosition 5 with five items is out of range. In that case only a delete
		// sets needRefresh; a mismatched comment or edit is simply dropped.
		if (4 != editType) {
			if (selectedPosition >= viewpoints.size()) {
				if (editType == 1) {
					needRefresh = true;
				}
				return;
			}
			selectedViewPoint = viewpoints.get(selectedPosition);
			if (result != null && !selectedViewPoint.id.equals(result.id)) {
				if (editType == 1) {
					needRefresh = true;
				}
				return;
			}
		}
		needRefresh = false;
		switch (editType) {
		case 1: // 删除
			removeViewpoint(selectedPosition);
			break;
		case 2: // 评论
			// selectedViewPoint is set here because type 2 passed the checks above; the count is
			// changed locally and no request is made.
			selectedViewPoint.commentCount++;
			adapter.updateItem(selectedPosition, selectedViewPoint);
			break;
		case 3: // 编辑
			adapter.replaceItem(selectedPosition, result);
			break;
		case 4: // 发布
			// Without an adapter nothing has been bound yet, so the whole timeline is reloaded
			// instead of inserting the item at the head.
			if (adapter == null) {
				reload();
			} else {
				if (adapterSet) {
					setListAdapter(adapter);
				}
				viewpoints.addFirst(result);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickGuard reports as too fast are ignored.
		if (ClickGuard.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_bar_right_iv:
			openWriteViewpoint(1);
			break;
		}
	}

	protected void removeViewpoint(int position) {
		viewpoints.remove(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPositionSelected(int position) {
		selectedPosition = position;
	}

	@Override
	public void onLikeClick(int position, boolean isSelected) {
		Message msg = new Message();
		msg.what = 226;
		msg.obj = isSelected;
		msg.arg1 = position;
		// Sends the like request to the background handler as code 226, then records the row so
		// later edit results refer to it.
		sendBackgroundMessage(msg);
		selectedPosition = position;
	}

	@Override
	public void onDoubleClick(View v) {
		ClickGuard.scrollToTop(getListView());
	}

	private void openWriteViewpoint(int boardId) {
		Intent intent = new Intent(this,
				PublicViewPointActivity.class);
		intent.putExtra("board_id",
				boardId);
		// The request code 1 here is the one onActivityResult checks before forwarding the result.
		startActivityForResult(intent, 1);
		StatsTracker.onEvent(this, "view_point_write", "社区");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request 1 are passed to the background handler, as code 227.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			sendBackgroundMessage(227,
					data);
		}
	}

	@Override
	protected void onItemClicked(ListView listView, View parent, int position,
			long id) {
		super.onItemClicked(listView, parent, position, id);
		if (adapterSet) {
			return;
		}
		// Converts a list position to a viewpoints index. With one header, list position 1 maps to
		// index 0; the header itself and anything past the last viewpoint, such as a footer, are
		// ignored.
		int indexOff = listView.getHeaderViewsCount();
		if (position < indexOff || position >= viewpoints.size() + indexOff) {
			return;
		}
		position = position - indexOff;
		ViewPoint viewPoint = viewpoints.get(position);
		ViewPointHelper.show(this, viewPoint);
		selectedPosition = position;
	}

}
