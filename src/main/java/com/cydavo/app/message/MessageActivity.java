/*
 * Shows the user's message conversations and keeps them current. A request posts message 144 to
 * the background handler, which reads the conversations from MessageManager and sends them back as
 * message 145; the UI handler then replaces the list contents and refreshes the adapter. The list
 * is refreshed when the screen is first set up, when a poll-result broadcast reports message data
 * (at once if the base class's resumed flag is set, otherwise on the next onResume), and when the
 * message center returns RESULT_OK. Tapping a conversation clears its unread count, saves it,
 * broadcasts a read event and opens the screen for its type.
 */
package com.cydavo.app.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshListActivity;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.entry.PollData;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.poll.PollManager;
import com.cydavo.app.setting.MessageCenterActivity;
import com.cydavo.app.social.ViewPointListActivity;
import com.cydavo.app.social.ViewpointListNewActivity;
import com.cydavo.app.social.broadcast.CLSBroadcastListActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.stock.bulletin.PortfolioNewsActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒页面
 */
public class MessageActivity extends SwipeRefreshListActivity {
	/**
	 * Backing list shared with messageAdapter; only the UI handler for message 145 replaces its
	 * contents, so the adapter sees the same object throughout.
	 */
	private ArrayList messages = new ArrayList();
	private MessageConversationAdapter messageAdapter;
	/** 当前登录用户信息 **/
	private UserProfile2 currentUser;
	/**
	 * Created once by registerPollReceiver and unregistered in onDestroy.
	 */
	private PollResultReceiver pollReceiver;
	/** 在页面未显示，收到广播时，标记需要刷新 **/
	private boolean needsRefresh;
	
	@Override
	protected boolean isEmptyData(BaseResponse resp) {
		// None of the loading hooks below build real results: the first-page call returns null and
		// isResultEmpty returns false, so conversations come from MessageManager through the
		// 144/145 handler messages.
		return isResultEmpty((MessageGroup) resp);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return createFirstPageResult();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		// A pull-to-refresh starts a poll; its result comes back as the poll broadcast, not as the
		// returned value.
		return createNextPageResult();
	}

	@Override
	protected void onDataLoaded(BaseResponse resp) {
		onResultLoaded((MessageGroup) resp);
	}

	@Override
	protected void setupListView(ListView listView) {
		super.setupListView(listView);
		// This margin header shifts list positions, which onListItemClick undoes by subtracting
		// the header count.
		listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_item_margin_value, listView, false));
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.message);
		setupMessages();
		showMainView();
	}

	private void setupMessages() {
		messageAdapter = new MessageConversationAdapter(this, messages);
		setAdapter(messageAdapter);
		// Default conversations are set up before the first request, so the first background read
		// has them to return.
		MessageManager.getInstance().initDefaultConversations(this);
		// Must be set before the receiver is registered, since onReceive reads the cached poll
		// entry for this user.
		currentUser = LoginUserManager.getInstance().getLoginUser();
		requestMessages();
		registerPollReceiver();
		PollManager.getInstance().startPoll();
	}
	
	private void registerPollReceiver() {
		// The null check keeps a second call from registering a second receiver.
		if (pollReceiver == null) {
			pollReceiver = new PollResultReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cydavo.poll_result");
			intentFilter.setPriority(3);
			LocalBroadcastManager.getInstance(this).registerReceiver(pollReceiver, intentFilter);
		}
	}

	private void unregisterPollReceiver() {
		if (pollReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(pollReceiver);
		}
	}
	
	class PollResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than the poll-result action is ignored.
			if ("com.cydavo.poll_result".equals(intent.getAction()) == false) {
				return;
			}
			PollData result = PollManager.getInstance().getCachedEntry(currentUser);
			// A null cache entry, or one without message data, causes no refresh.
			if (result != null && result.hasMessageResponse()) {
				if (resumed) {
					requestMessages();
				} else {
					needsRefresh = true;
				}
			}
		}

	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// Runs on the background thread: reads the conversations and hands them to the UI thread
		// as message 145.
		case 144:
			sendUiMessage(145, MessageManager.getInstance().getConversations());
			break;
		}
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 145:
			List<MessageInfo> conversations = (List<MessageInfo>) msg.obj;
			// A null result leaves the current list as it is, rather than clearing it.
			if(conversations != null) {
				messages.clear();
				messages.addAll(conversations);
				messageAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View view, int position, long id) {
		// Converts the list position into an index into messages: with the one margin header, a
		// tap at position 1 maps to index 0, and a tap on the header gives -1 and is ignored.
		position -= getListView().getHeaderViewsCount();
		if (position < 0 || position > messages.size() - 1) {
			return;
		}
		MessageInfo message = (MessageInfo) messages.get(position);
		switch (message.getType()) {
		case 1:{ // 评论/回复
			markAsRead(message);
			// Passes list_type 2 with the sender's nickname and uid, since the type is not 0.
			openViewPointList(message, 2);
			Analytics.onEventWithLabel(this, "msg_click", "评论我的");
			break;
		}
		case 3: // 关注的人
			markAsRead(message);
			openViewpointListNew(message, 6);
			Analytics.onEventWithLabel(this, "msg_click", "关注的人");
			break;
		case 4: // 提到我的
			markAsRead(message);
			openViewpointListNew(message, 5);
			Analytics.onEventWithLabel(this, "msg_click", "提到我的");
			break;
        case 5: // 自选股新闻
            markAsRead(message);
            Intent intent = new Intent(this, PortfolioNewsActivity.class);
            intent.putExtra("new_type", 3);
            startActivity(intent);
            Analytics.onEventWithLabel(this, "msg_click", "自选股新闻");
            break;
		case 2: // 交易跟踪
			markAsRead(message);
			openViewpointListNew(message, 7);
			Analytics.onEventWithLabel(this, "msg_click", "交易跟踪");
			break;
		case 6: // 信息中心
			markAsRead(message);
			// Request code 146 lets onActivityResult reload the conversations when the message
			// center returns RESULT_OK.
			startActivityForResult(new Intent(this, MessageCenterActivity.class), 146);
			Analytics.onEventWithLabel(this, "msg_click", "信息中心");
			break;
		case 7: // 财联社快讯
			markAsRead(message);
            startActivity(CLSBroadcastListActivity.class);
			Analytics.onEventWithLabel(this, "msg_click", "财联社");
			break;
		}
	}
	
	@Deprecated
	private void openViewPointList(MessageInfo message, int type) {
		Intent intent = new Intent(this, ViewPointListActivity.class);
		UserProfile2 user = new UserProfile2();
		// The callers pass nonzero types, so the sender's nickname and uid from the message are
		// sent; type 0 would send only the current user's uid.
		if (type == 0) {
			user.uid = currentUser.uid;
		} else {
			user.nickname = message.nickname;
			user.uid = message.uid;
		}
		intent.putExtra("user", user);
		intent.putExtra("list_type", type);
		startActivity(intent);
	}

	private void openViewpointListNew(MessageInfo message, int type) {
		Intent intent = new Intent(this, ViewpointListNewActivity.class);
		UserProfile2 user = new UserProfile2();
		if (type == 0) {
			user.uid = currentUser.uid;
		} else {
			user.nickname = message.nickname;
			user.uid = message.uid;
		}
		intent.putExtra("user", user);
		intent.putExtra("list_type", type);
		startActivity(intent);
	}
	
	/**
	 * 将sender发送来的消息标记为已读
	 */
    private void markAsRead(MessageInfo message) {
        // Only a conversation with unread messages is updated, so tapping an already-read one
        // saves nothing and sends no broadcast.
        if(message.getUnreadCount() > 0){
            message.setUnreadCount(0);
            messageAdapter.notifyDataSetChanged();
            // 同时保存更新后的未读数
            MessageManager.getInstance().saveMessage(message);
            sendReadBroadcast();
        }
    }

	/**
	 * 更新读消息广播
	 */
	private void sendReadBroadcast() {
		Intent intent = new Intent("com.cydavo.action.read_message");
		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// get it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterPollReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Consumes the refresh that was flagged while the screen was not resumed, then clears the
		// flag.
		if (needsRefresh) {
			requestMessages();
			needsRefresh = false;
		}
	}
	
	private void requestMessages () {
		// Removing any queued 144 first means several requests in a row lead to a single pending
		// background read.
		removeBackgroundMessages(144);
		sendEmptyBackgroundMessage(144);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the message center started with code 146 triggers a reload.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 146:
				requestMessages();
				break;
			}
		}
	}
	
	protected MessageGroup createFirstPageResult() throws RequestException {
		return null;
	}

	protected boolean isResultEmpty(MessageGroup result) {
		return false;
	}

	protected void onResultLoaded(MessageGroup result) {

	}

	protected MessageGroup createNextPageResult() throws RequestException {
		PollManager.getInstance().onPoll();
		return null;
	}
}
