/*
 * Screen that lists a user's reward tasks, with a header for redeeming codes and a fixed footer
 * for buying coins. Task data is fetched by POST through the swipe refresh base class, and
 * showTaskInfo shows it by setting the coin count and building a new adapter. Task claims and code
 * redemptions run as background messages 65 and 68. They report back as UI messages 66/67 and
 * 69/70, which restore buttons, show a dialog and may refresh. Screens opened with request code 18
 * trigger a refresh when they return.
 */
package com.cydavo.app.user.reward;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.ProductInfo;
import com.cydavo.app.entry.TaskInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.UserTaskResult;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.shopping.PayHelper;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.InviteFriendsActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserInfoEditActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

public class RewardTaskActivity extends SwipeRefreshActivity implements
		View.OnClickListener {

	private ListView taskListView;
	private EditText redeemCodeInput;
	private Button getCoinButton;
	private TextView myCoinsView;

	private TaskListAdapter adapter;

	private RewardService rewardService;
	private UserProfile2 currentUser;

	/**
	 * Set true when a task claim starts. It is reset to false after every UI message of any kind.
	 */
	private boolean requesting;
	/**
	 * Created by the first showDialog call and reused afterwards; later calls only replace its
	 * title text.
	 */
	private MaterialAlertDialog dialog;

    /**
     * Built on the first purchase click and kept so onActivityResult can forward results to it.
     */
    private PayHelper purchaseHelper;
    /**
     * The fixed product shown in the footer. Its title, price and product id are set in initViews.
     */
    private ProductInfo coinProduct;

	/**
	 * Both load paths cast to UserTaskResult, which is what fetchData and fetchRefreshData return.
	 */
	@Override
	protected void onDataLoaded(BaseResponse data) {
		handleLoadMore((UserTaskResult) data);
	}

	@Override
	protected void onRefreshSuccess(BaseResponse data) {
		handleRefresh((UserTaskResult) data);
	}

	/**
	 * A result counts as empty when it, its user or its task list is null. A non-null task array
	 * of length zero still counts as data.
	 */
	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isInvalidResult((UserTaskResult) data);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchTaskInfo();
	}

	@Override
	protected BaseResponse fetchRefreshData() throws RequestException {
		return fetchTaskInfoCached();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Passing a parent with no attach flag attaches the title bar to the parent, and the
		// parent is returned.
		return inflater.inflate(R.layout.include_title_bar, parent);
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params on the XML root are not applied here.
		return inflater.inflate(R.layout.listview, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.get_reward);
		initViews();
		// currentUser supplies the uid for every fetch and claim request.
		currentUser = LoginUserManager.getInstance().getLoginUser();

		rewardService = new RewardService();

		setNeedsReload(true);
	}

	private void initViews() {
		taskListView = (ListView) findView(R.id.list);
		View headerView = View.inflate(this, R.layout.header_reward_task,
				null);
		redeemCodeInput = (EditText) ViewInjector2.findView(headerView,
				R.id.redeem_code_et);
		getCoinButton = (Button) ViewInjector2.findView(headerView,
				R.id.get_coin_btn);
		myCoinsView = (TextView) ViewInjector2.findView(headerView,
				R.id.my_coins_tv);
		getCoinButton.setOnClickListener(this);
		// The header and footer are both added in initViews, before showTaskInfo calls setAdapter,
		// as older ListView versions require.
		taskListView.addHeaderView(headerView);

        coinProduct = new ProductInfo();
        coinProduct.title = "+2000金币";
        coinProduct.price = "￥6.00";
        coinProduct.prodId = "com.cydavo.coin2000";

		View footerView = View.inflate(this, R.layout.footer_reward_task,
				null);

		// The footer reuses the task row's view ids but is not bound by the adapter. Its button
		// sends clicks to this activity's onClick.
		ItemViewHolder holder = new ItemViewHolder();

		holder.iconView = (ImageView) ViewInjector2.findView(footerView,
				R.id.task_icon_tv);
		holder.titleView = (TextView) ViewInjector2.findView(footerView,
				R.id.task_title_tv);
		holder.descView = (TextView) ViewInjector2.findView(footerView,
				R.id.task_desc_tv);
		holder.actionButton = (Button) ViewInjector2.findView(footerView,
				R.id.action_btn);

        holder.titleView.setText(coinProduct.title);
        holder.descView.setText(coinProduct.price);
		holder.iconView.setImageResource(R.drawable.ic_gold_big);
		holder.actionButton.setText("立即购买");
        // This button's action_btn id is what routes footer clicks to the purchase branch of
        // onClick.
        holder.actionButton.setOnClickListener(this);
		
		taskListView.addFooterView(footerView);
	}

	@Override
	public void onClick(View v) {
		// Task row buttons also use the action_btn id, but each gets its own TaskClickListener, so
		// only the footer button reaches that branch here.
		int id = v.getId();
		if (id == R.id.get_coin_btn) {
			String code = redeemCodeInput
					.getText().toString();
			// An empty code shows a tip naming the field and sends no request.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.showTip(this,
						String.format(getString(R.string.not_empty), "兑换码"));
				return;
			}

			// A redeem click is ignored while a task claim is in progress. Otherwise the button
			// stays disabled until message 69 or 70 restores it.
			if (!requesting) {
				getCoinButton.setEnabled(false);
				getCoinButton.setText(R.string.getting_reward);
				// 68: 领取兑换码
				sendBackgroundMessage(68, code);
			}
		} else if(id == R.id.action_btn) {
            // Created with the login user at the time of the first purchase click, then reused for
            // later clicks.
            if(purchaseHelper == null) {
                purchaseHelper = new PayHelper(this, LoginUserManager.getInstance().getLoginUser());
            }
            purchaseHelper.selectProduct(coinProduct);
            Analytics.onEventWithLabel(this, "task_click", "购买点击");
        }
	}

	protected UserTaskResult fetchTaskInfo() throws RequestException {
		return ResultParser.postForResult(
				ApiUrls.rewardTaskListUrl(currentUser.uid),
				UserTaskResult.class);
	}

	protected boolean isInvalidResult(UserTaskResult data) {
		return (data == null) || (data.getUser() == null)
				|| (data.getTaskList() == null);
	}

	protected void handleLoadMore(UserTaskResult data) {
		if (!isInvalidResult(data)) {
			showTaskInfo(data);
		}
	}

	/**
	 * Makes the same POST as fetchTaskInfo to the task list URL for the current uid.
	 */
	protected UserTaskResult fetchTaskInfoCached() throws RequestException {
		return ResultParser.postForResult(
				ApiUrls.rewardTaskListUrl(currentUser.uid),
				UserTaskResult.class);
	}

	protected void handleRefresh(UserTaskResult data) {
		// Calls the base onRefreshSuccess directly because this class's override routes back into
		// handleRefresh; calling the override would loop.
		super.onRefreshSuccess(data);
		if (!isInvalidResult(data)) {
			showTaskInfo(data);
		}
	}

	@Override
	protected void onRefreshError() {
		super.onRefreshError();
		ToastUtils.showTip(this, R.string.refresh_failed);
	}

	private void showTaskInfo(UserTaskResult data) {
		final UserProfile2 user = data.getUser();
		// The coin value is inserted with %s, so a value of 2000 ends the label with 2000.
		myCoinsView.setText(String.format("我的金币 : %s", user.coin));

		final Drawable goldIcon = getResources().getDrawable(
				R.drawable.ic_guess_bonus_pool);
		final int dpPx = AppUtils.dpToPx(this, 20);
		// setCompoundDrawables needs explicit bounds. 20 dp becomes 40 px at density 2, used for
		// both width and height.
		goldIcon.setBounds(0, 0, dpPx, dpPx);
		myCoinsView.setCompoundDrawables(null, null, goldIcon,
				null);

		// Every successful load replaces the previous adapter with a new one.
		adapter = new TaskListAdapter(data.getTaskList());
		taskListView.setAdapter(adapter);
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// Message 65 claims the task held by the listener. The server message or error is written
		// to listener.message, then 66 is posted on success or 67 on refusal.
		if (msg.what == 65) {
			TaskClickListener listener = (TaskClickListener) msg.obj;
			try {
				MessageResponse response = rewardService.claimTask(currentUser.uid, listener.task.taskId);
				if (response.isOk()) {
					Analytics.onEventWithLabel(this,"task_click","签到");
					listener.message = response.getMsg();
					sendUiMessage(66, listener);
				} else {
					listener.message = response.getError();
					sendUiMessage(67, listener);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				// A network failure is handled like a refusal, with a generic network error text.
				listener.message = getString(R.string.network_error);
				sendUiMessage(67, listener);
			}
		} else if (msg.what == 68) {
			// Message 68 carries the code string. Success posts 69 with the server message; a
			// refusal or network failure posts 70 with the error text.
			String code = (String) msg.obj;
			try {
				MessageResponse response = rewardService.redeemCode(currentUser.uid, code);
				if (response.isOk()) {
					Analytics.onEventWithLabel(this,"task_click","兑换码领取");
					sendUiMessage(69, response.getMsg());
				} else {
					sendUiMessage(70, response.getError());
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendUiMessage(70, getString(R.string.network_error));
			}
		} else {
			super.handleBackgroundMessage(msg);
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		if (msg.what == 66) {
			((TaskClickListener) msg.obj).onRewardSucceeded();
		} else if (msg.what == 67) {
			((TaskClickListener) msg.obj).onRewardFailed();
		} else if (msg.what == 69) {
			// Both redeem outcomes re-enable the button and restore its label. Only success also
			// refreshes the data.
			getCoinButton.setEnabled(true);
			getCoinButton.setText(R.string.get_coin);
			showDialog(msg.obj.toString());
			refreshData();
		} else if (msg.what == 70) {
			getCoinButton.setEnabled(true);
			getCoinButton.setText(R.string.get_coin);
			showDialog(msg.obj.toString());
		} else if (msg.what == -1) {
			// Message -1 shows the standard network error toast.
			ToastUtils.showNetworkError(this);
		} else {
			super.handleUiMessage(msg);
		}
		// This runs after messages handled by the base class as well, so a claim can be started
		// again once any reply arrives.
		requesting = false;
	}
	
	private void showDialog(String msg){
		// The first call creates the dialog with the message. Later calls set the existing
		// dialog's title text and show it again.
		if(dialog == null){
			dialog = ToastUtils.showAlertDialog(this, msg);
		} else {
			dialog.getTitleView().setText(msg);
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 18 is used for the profile, invite and web task screens. Returning from any
		// of them refreshes the tasks whatever the resultCode.
		if(requestCode == 18){
			refreshData();
		}
		// Every result is also passed to the purchase helper once it exists, including results
		// with code 18.
		if (purchaseHelper != null) {
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Click handler for one task row, holding its task and button. message carries the server text
	 * from the background handler to the UI callbacks.
	 */
	class TaskClickListener implements View.OnClickListener {

		TaskInfo task;
		TextView button;
		String message;

		TaskClickListener(TaskInfo task, TextView button) {
			this.task = task;
			this.button = button;
		}

		/**
		 * Restores the button and its status label so the claim can be tried again.
		 */
		void onRewardFailed() {
			button.setEnabled(true);
			button.setText(task.statusStr);
			showDialog(message);
		}

		/**
		 * The button stays disabled, and the refresh that follows reloads the task data.
		 */
		void onRewardSucceeded() {
			showDialog(message);
			refreshData();
		}

		@Override
		public void onClick(View v) {
			// 5: 可领取奖励, 1: 任务进行中
			if (task.status == 5) {
				// The shared requesting flag allows one claim at a time across all rows. A second
				// click before the UI reply arrives does nothing.
				if (!requesting) {
					requesting = true;
					button.setEnabled(false);
					button.setText(R.string.getting_reward);
					sendBackgroundMessage(65, this);
				}
			} else if (task.status == 1) {
				// Type 1 opens profile editing, 2 opens invitations, and 3 opens a web view of the
				// task's URL with type 4. Other types do nothing, and all three screens use
				// request code 18.
				switch (task.type) {
				case 1:
					Intent intent = new Intent(RewardTaskActivity.this,UserInfoEditActivity.class);
				    startActivityForResult(intent, 18);
					Analytics.onEventWithLabel(RewardTaskActivity.this,"task_click","完善资料");
					break;
				case 2:
					Intent invite = new Intent(RewardTaskActivity.this,InviteFriendsActivity.class);
				    startActivityForResult(invite, 18);
					Analytics.onEventWithLabel(RewardTaskActivity.this,"task_click","立即邀请");
					break;
				case 3:
					Intent buy = new Intent(RewardTaskActivity.this, WebViewActivity.class);
					buy.putExtra("type", 4);
					buy.putExtra("url", task.webUrl);
					startActivityForResult(buy, 18);
					Analytics.onEventWithLabel(RewardTaskActivity.this,"task_click", "任务网页");
					break;
				default:
					break;
				}
			}
		}
	}

	private class TaskListAdapter extends BaseAdapter {

		TaskInfo[] tasks;

		int paddingLeft;
		int paddingRight;
		int paddingTop;
		int paddingBottom;

		TaskListAdapter(TaskInfo[] tasks) {
			this.tasks = tasks;
			// Side padding comes from the app_padding dimension in pixels. Top and bottom padding
			// are 13 dp converted to pixels.
			this.paddingLeft = this.paddingRight = getResources()
					.getDimensionPixelSize(R.dimen.app_padding);
			this.paddingTop = this.paddingBottom = AppUtils.dpToPx(
					RewardTaskActivity.this, 13);
		}

		@Override
		public int getCount() {
			// A null task array gives an empty list rather than an error.
			return tasks == null ? 0 : tasks.length;
		}

		@Override
		public Object getItem(int position) {
			return tasks[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// A row is inflated only when no recycled view is given, and its holder is kept in the
			// tag so reused rows skip the view lookups.
			if (convertView == null) {
				convertView = View.inflate(RewardTaskActivity.this,
						R.layout.listitem_reward_task, null);
				holder = new ItemViewHolder();
				holder.iconView = (ImageView) ViewInjector2.findView(
						convertView, R.id.task_icon_tv);
				holder.titleView = (TextView) ViewInjector2
						.findView(convertView, R.id.task_title_tv);
				holder.descView = (TextView) ViewInjector2.findView(
						convertView, R.id.task_desc_tv);
				holder.actionButton = (Button) ViewInjector2.findView(
						convertView, R.id.action_btn);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The last row gets the bottom card shape and every other row the middle shape; with 3
			// tasks, position 2 is the bottom.
			if ((position + 1) == getCount()) {
				convertView.setBackgroundResource(R.drawable.shape_card_bottom);
			} else {
				convertView
						.setBackgroundResource(R.drawable.shape_card_middle);
			}
			// Padding is set after the background because setting a background resource can
			// replace the view's padding with the drawable's own.
			convertView.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);

			TaskInfo task = tasks[position];
			ImageLoaderUtils.displayImage(holder.iconView, task.iconUrl);
			holder.titleView.setText(task.title);
			holder.descView.setText(task.des);

			holder.actionButton.setText(task.statusStr);
			// Status 0 or 10 disables the button. Every other status leaves it enabled, including
			// 5 and 1, which TaskClickListener handles.
			if ((task.status == 0)
					|| (task.status == 10)) {
				holder.actionButton.setEnabled(false);
			} else {
				holder.actionButton.setEnabled(true);
			}
			// A new listener on each bind makes a recycled button act on the task now at this
			// position.
			holder.actionButton.setOnClickListener(new TaskClickListener(task,
					holder.actionButton));

			return convertView;
		}

	}

	/**
	 * Holds the views of a task row. It is also used once for the footer purchase row.
	 */
	static class ItemViewHolder {
		ImageView iconView;
		TextView titleView;
		TextView descView;
		Button actionButton;
	}

}
