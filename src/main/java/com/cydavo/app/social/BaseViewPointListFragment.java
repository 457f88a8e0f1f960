/*
 * Shows a list of Status viewpoints and keeps it in step with likes, deletes and edit results.
 * User actions post worker messages, and the worker handler calls ViewpointService and answers
 * with UI messages. Edit results enter through notifyFragments, are formatted in
 * handleWorkerMessage, and reach onDataChanged, which changes dataList and the adapter at
 * selectedPosition. A refresh that arrives while the fragment is hidden or not resumed is kept in
 * pendingRefresh and run from onFragmentVisible. Subclasses supply dataList, adapter and, when
 * listNeedsAdapter is set, listView.
 */
package com.cydavo.app.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.entry.Status;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;

import java.io.Serializable;
import java.util.LinkedList;

public abstract class BaseViewPointListFragment extends BaseFragmentNonRetained
		implements ViewpointListAdapter.ViewpointLikeListener, ViewpointListAdapter.CommentClickListener {
	/**
	 * Set when a refresh or a delete result arrives while the list cannot show it; cleared before
	 * the deferred refresh runs and whenever onDataChanged applies a change.
	 */
	private boolean pendingRefresh;
	protected UserProfile2 currentUser;
	protected ViewpointListAdapter adapter;
	protected LinkedList dataList;
	/**
	 * Index into dataList, with no header offset, of the item last liked or whose comment was
	 * tapped; onDataChanged applies non-create results to this index.
	 */
	int selectedPosition;

	private ViewpointService viewPointApi;
	private String logTag = "Weicai";
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	/**
	 * When true, a created item also attaches the adapter to listView, so setListView must have
	 * been called first.
	 */
	protected boolean listNeedsAdapter = false;

	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = LoginUserManager.getInstance().getLoginUser();
		viewPointApi = new ViewpointService();

		slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_from_bottom);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_to_bottom);
		slideInAnimation.setFillAfter(true);
		slideOutAnimation.setFillAfter(true);
	}

	void setLogTag(String tag) {
		logTag = tag;
	}

	protected void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onFragmentVisible() {
		// Runs the deferred refresh only when shown and resumed, and in that case skips
		// super.onFragmentVisible.
		if (!isHidden() && isResumed() && pendingRefresh) {
			pendingRefresh = false;
			requestRefresh();
		} else {
			super.onFragmentVisible();
		}
	}

	protected void setItemClickListener(final ListView listView) {
		listView.setOnItemClickListener(new SocialListItemClickListener(this, listView));
	}

	/**
	 * position is a dataList index; outside 0..size-1, LinkedList.remove throws
	 * IndexOutOfBoundsException.
	 */
	protected void removeItem(int position) {
		dataList.remove(position);
		adapter.notifyDataSetChanged();
	}

	protected static final int UI_WHAT_DEL_VIEWPOINT_SUCCESS = 122;

	protected static final int UI_WHAT_DEL_VIEWPOINT_FAIL = 123;

	protected static final int WHAT_DEL_VIEWPOINT = 121;
	private static final int UI_WHAT_EDIT_VIEWPOINT_SUCCESS = 228;

	protected static final int WHAT_SET_USER_LIKE = 226;

	protected static final int UI_WHAT_SET_USER_LIKE_SUCCESS = 211;

	protected static final int UI_WHAT_SET_USER_LIKE_FAIL = 212;

	protected static final int WHAT_EDIT_VIEWPOINT = 227;

	private static final int ERROR_CODE = -1;

	// 编辑类型
	private static final int EVENT_TYPE_DELETE = 1;
	private static final int EVENT_TYPE_COMMENT = 2;
	private static final int EVENT_TYPE_UPDATE = 3;
	private static final int EVENT_TYPE_CREATE = 4;

	private static final int NOTIFY_REFRESH = 16;
	private static final int NOTIFY_ACTIVITY_RESULT = 17;
	

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		case WHAT_EDIT_VIEWPOINT:
			// msg.obj is the Intent passed to notifyFragments; its Status is formatted in place,
			// then the same Intent goes on to onDataChanged.
			Intent data = (Intent) msg.obj;
			Status changedTimeline = (Status) data
					.getSerializableExtra("result_ok_timeline");
			ViewPointTextHelper.formatViewPoint(activity, changedTimeline);
			sendUiMessageWithData(UI_WHAT_EDIT_VIEWPOINT_SUCCESS, data);
			break;
		case WHAT_DEL_VIEWPOINT:
			// A RequestException gives the generic error toast; a refusal from the server or any
			// other exception gives the delete-failed toast.
			try {
				int position = (Integer) msg.obj;
				Status viewPoint = (Status) dataList.get(position);
				ViewpointBundle vpResult = viewPointApi
						.removeOpinion(viewPoint.timelineId);
				if (vpResult.isOk()) {
					sendUiMessageWithData(UI_WHAT_DEL_VIEWPOINT_SUCCESS,
							position);
				} else {
					sendEmptyUiMessage(UI_WHAT_DEL_VIEWPOINT_FAIL);
				}
			} catch (RequestException e) {
				sendEmptyUiMessage(ERROR_CODE);
				e.printStackTrace();
			} catch (Exception e) {
				sendEmptyUiMessage(UI_WHAT_DEL_VIEWPOINT_FAIL);
				e.printStackTrace();
			}
			break;
		case WHAT_SET_USER_LIKE:

			try {
				// Position arrives in arg1 and the liked flag in obj, as packed by onLikeChanged.
				int position = Integer.valueOf(msg.arg1);
				boolean userLiked = (Boolean) msg.obj;
				Status targetViewPoint = (Status) dataList.get(position);
				ViewpointBundle likeResult = viewPointApi
						.setViewpointLiked(targetViewPoint.timelineId,
								targetViewPoint.writer.uid, userLiked);
				if (likeResult.isOk()) {
					sendUiMessageWithData(UI_WHAT_SET_USER_LIKE_SUCCESS,
							position);
				} else {
					sendUiMessageWithData(UI_WHAT_SET_USER_LIKE_FAIL, position);
				}

			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(ERROR_CODE);
				sendEmptyUiMessage(UI_WHAT_SET_USER_LIKE_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyUiMessage(UI_WHAT_SET_USER_LIKE_FAIL);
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
		case UI_WHAT_EDIT_VIEWPOINT_SUCCESS:
			onDataChanged((Intent) msg.obj);
			break;
		case ERROR_CODE:
			ToastUtils.showErrorToast(activity);
			break;
		case UI_WHAT_DEL_VIEWPOINT_SUCCESS:
			// Success leaves dataList unchanged here; it broadcasts a delete event carrying the
			// Status read at the same position.
			Intent data = new Intent("com.cydavo.action.edit_viewpoint");
			int position = (Integer) msg.obj;
			data.putExtra("edit_type", EVENT_TYPE_DELETE);
			data.putExtra("result_ok_timeline",
					(Serializable) dataList.get(position));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(data);
			break;
		case UI_WHAT_DEL_VIEWPOINT_FAIL:
			ToastUtils.showToast(getActivity(), R.string.del_fail);
			break;
		case UI_WHAT_SET_USER_LIKE_FAIL:
		case UI_WHAT_SET_USER_LIKE_SUCCESS:
			adapter.resetLikeBusy();
			break;
		default:
			super.handleUiMessage(msg);
			break;
		}
	}

	@Override
	public void onLikeChanged(int position, boolean checked) {
		Message msg = new Message();
		msg.what = WHAT_SET_USER_LIKE;
		msg.obj = checked;
		msg.arg1 = position;
		sendWorkerMessage(msg);
		selectedPosition = position;
	}

	@Override
	public void onCommentClick(int position) {
		selectedPosition = position;
	}

	private void onDataChanged(final Intent data) {

		// Results that arrive while hidden or paused are dropped without setting pendingRefresh.
		if (isHidden() || !isResumed()) {
			return;
		}

		// A missing Intent falls back to a full refresh.
		if (data == null || !(data instanceof Intent)) {
			requestRefresh();
			return;
		}

		int type = data.getIntExtra("edit_type", 0);
		Status changedTimeline = (Status) data
				.getSerializableExtra("result_ok_timeline");
		Status selectedTimeline = null;
		// Non-create events need a visible fragment and a selectedPosition inside dataList. When
		// the Intent carries a Status, its timelineId must also match the selected item. Otherwise
		// the event is dropped, and only a delete sets pendingRefresh. Example: selectedPosition 3
		// with 3 items fails the range test.
		if (EVENT_TYPE_CREATE != type) {
			if (!isUserVisible() || selectedPosition >= dataList.size()) {
				if (type == EVENT_TYPE_DELETE) {
					pendingRefresh = true;
				}

				return;
			}

			selectedTimeline = (Status) dataList.get(selectedPosition);
			if (changedTimeline != null
					&& !selectedTimeline.timelineId
							.equals(changedTimeline.timelineId)) {
				if (type == EVENT_TYPE_DELETE) {
					pendingRefresh = true;
				}

				return;
			}
		}

		// An edit_type outside 1..4 (0 when absent) gets this far and changes nothing except
		// pendingRefresh.
		pendingRefresh = false;
		Logger.debug(logTag, "onDataChanged ... ");
		switch (type) {
		case EVENT_TYPE_DELETE:
			removeItem(selectedPosition);
			break;
		case EVENT_TYPE_COMMENT:
			// The count is raised locally by one.
			selectedTimeline.commentsCount++;
			adapter.updateCommentCount(selectedPosition, selectedTimeline);
			break;
		case EVENT_TYPE_UPDATE:
			adapter.updateViewpoint(selectedPosition, changedTimeline);
			break;
		case EVENT_TYPE_CREATE:
			if (adapter == null) {
				requestRefresh();
				return;
			}

			if (listNeedsAdapter) {
				listView.setAdapter(adapter);
			}

			dataList.addFirst(changedTimeline);
			adapter.notifyDataSetChanged();
			break;
		}

	}

	@Override
	public void notifyFragments(int notifyTag, Object data) {
		// A refresh runs now when shown and resumed, and is deferred otherwise;
		// NOTIFY_ACTIVITY_RESULT sends data through WHAT_EDIT_VIEWPOINT to onDataChanged, and
		// other tags are ignored.
		if (notifyTag == NOTIFY_REFRESH) {
			if (isUserVisible() && !isHidden() && isResumed()) {
				Logger.debug(logTag, "reflesh viewpoint directly...");
				requestRefresh();
			} else {
				pendingRefresh = true;
			}
		} else {
			if (notifyTag == NOTIFY_ACTIVITY_RESULT) {
				Logger.debug("onActivityEvent...");
				sendWorkerMessageWithData(WHAT_EDIT_VIEWPOINT, data);
			}
		}
	}

}
