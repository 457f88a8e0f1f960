/*
 * Builds the settings screen from a static table of row ids, labels and icons, and hides
 * account-only rows for logged-out users. Work that may block runs through
 * handleBackgroundMessage. That work includes reading the cache size, clearing the cache, checking
 * for a new version, resetting the account and logging out. Each task reports back with a
 * what-code to handleUiMessage, which always hides the loading dialog first and then updates rows,
 * shows toasts or dialogs, or leaves the screen. Row holders built once in initItems are shared by
 * every later update through findItem.
 */
package com.cydavo.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.db.dao.UserDao;
import com.cydavo.app.shopping.ShoppingMallActivity;
import com.cydavo.app.stock.alert.StockAlertListActivity;
import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.update.VersionInfo;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.fund.FundAllocateActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.LoginChecker;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.UpdateDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

	/**
	 * Maps each row's view id to its label and icon. Every key must exist in activity_setting as a
	 * LineRelativeLayout with the item_setting_* children, or initItems fails.
	 */
	private static final SparseArray<SettingItem> ITEMS = new SparseArray<SettingItem>();

	static {
		ITEMS.put(R.id.setting_item_virtual_mall, new SettingItem(R.string.weicai_mall, R.drawable.ic_set_shop));
		ITEMS.put(R.id.setting_item_reset_account, new SettingItem(R.string.setting_item_reset_account, R.drawable.ic_set_reset));
		ITEMS.put(R.id.setting_item_alert_manage, new SettingItem(R.string.setting_item_alert_manage, R.drawable.ic_set_warn));
		ITEMS.put(R.id.setting_item_clear_cache, new SettingItem(R.string.setting_item_clear_cache, R.drawable.ic_set_clear));
		ITEMS.put(R.id.setting_item_push_notice, new SettingItem(R.string.setting_item_push_notice, R.drawable.ic_set_notice));

		ITEMS.put(R.id.setting_item_feedback, new SettingItem(R.string.setting_item_feed_back, R.drawable.ic_set_suggest));

		ITEMS.put(R.id.setting_item_praise, new SettingItem(R.string.setting_item_praise, R.drawable.ic_set_score));
		ITEMS.put(R.id.setting_item_check_update, new SettingItem(R.string.setting_item_check_update, R.drawable.ic_set_new));
		ITEMS.put(R.id.setting_item_about, new SettingItem(R.string.setting_item_about, R.drawable.ic_set_about));

		ITEMS.put(R.id.setting_item_logout, new SettingItem(R.string.setting_item_logout, R.drawable.ic_set_signout));
 	}

	private VersionInfo versionInfo;
	/**
	 * Starts from the version code stored in preferences and is later replaced by the result of an
	 * explicit update check.
	 */
	private boolean hasNewVersion;
	private boolean isLoggedIn;
	private TextView titleView;
	/**
	 * Stays null when the user is logged in, and initItems then hides nothing.
	 */
	private List<Integer> hiddenIds;

	/**
	 * Row holders keyed by view id, filled in initItems. Hidden rows get holders too, so findItem
	 * never misses a key from ITEMS.
	 */
	private final SparseArray<SettingItemHolder> itemViews = new SparseArray<SettingItemHolder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		titleView = (TextView) findView(R.id.title_bar_title_tv);
		titleView.setText(R.string.setting);

		// Read once here; the row set is not rebuilt if login state changes while this screen is
		// open.
		isLoggedIn = LoginChecker.isLoggedIn();

		AppPrefs appPrefs = AppPrefs.getPrefs();
		// A stored code above the installed one marks the check-update row as new before any
		// network request is made.
		if (appPrefs.getNewVersionCode() > AppUtils.getVersionCode(this)) {
			hasNewVersion = true;
		}

		if (!isLoggedIn) {
			hideItems();
		}

		initItems();

		// Dropping any queued size request first leaves at most one cache-size load pending.
		removeBackgroundMessages(20);
		sendEmptyBackgroundMessage(20);
	}

	private void hideItems() {
		hiddenIds = new ArrayList<Integer>();
		hiddenIds.add(R.id.setting_item_push_notice);
		hiddenIds.add(R.id.setting_item_alert_manage);
		hiddenIds.add(R.id.setting_item_reset_account);
		hiddenIds.add(R.id.setting_item_feedback);
		hiddenIds.add(R.id.setting_item_logout);
	}

	/**
	 * Runs off the UI thread; each case reports its outcome with a UI message code handled in
	 * handleUiMessage.
	 */
	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
		case 20: // load cache size
			sendUiMessage(21, CacheManager.getCacheSizeMb());
			break;
		case 16: // clear cache
			clearCache();
			break;
		case 18: // check for a new version
			fetchVersionInfo();
			break;
		case 4003001: // reset account
			resetAccount();
			break;
		case 4101002: // logout
			// The cached portfolio is deleted before logout, so it is gone by the time 4101003
			// restarts the app.
			CacheManager.deleteCache(this, "market_portfolio");
			LoginUserManager.getInstance().logout(this);
			sendEmptyUiMessage(4101003);
			break;
		}
	}

	/**
	 * Pads the work to about 600 ms in total. For example, a 150 ms clear posts 17 after 450 ms,
	 * so the loading dialog stays up long enough to be seen.
	 */
	private void clearCache() {
		long startTime = System.currentTimeMillis();
		CacheManager.clearCache(this);
		long duration = System.currentTimeMillis() - startTime;
		sendEmptyUiMessageDelayed(17, 600L - duration);
	}

	/**
	 * A failed request posts -1 and leaves versionInfo unchanged. Success keeps the same roughly
	 * 600 ms minimum as clearCache before posting 19.
	 */
	private void fetchVersionInfo() {
		long start = System.currentTimeMillis();
		try {
			versionInfo = UpdateManager.getInstance().checkVersion();
		} catch (RequestException e) {
			e.printStackTrace();
			sendEmptyUiMessage(-1);
			return;
		}
		long timeUsed = System.currentTimeMillis() - start;
		sendEmptyUiMessageDelayed(19, 600L - timeUsed);
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Every result closes the loading dialog, including results for tasks that never opened
		// one.
		hideLoadingDlg();

		switch (msg.what) {
		case -1: // request failed
			ToastUtils.showError(this);
			break;
		case 17: // cache cleared
			showCacheSize(0);
			ToastUtils.showToast(this, R.string.clear_over);
			break;
		case 19: // version check finished
			showUpdateDialog();
			break;
		case 21: // cache size loaded
			// The background side sends the size as a boxed Float in obj.
			float size = (Float) msg.obj;
			showCacheSize(size);
			break;
		case 4003002: // account reset
			openFundAllocate(1);
			break;
		case 4003003: // account reset failed
			ToastUtils.showToast(this, R.string.reset_account_free_failed);
			break;
		case 4101003: // logged out
			restartToSplash();
			break;
		}
	}

	/**
	 * CLEAR_TASK together with NEW_TASK empties the current task, so no screen from the logged-in
	 * session stays on the back stack; the zero animations make the switch instant.
	 */
	private void restartToSplash() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * The type extra of 1 is what the reset flow passes; this screen finishes so Back does not
	 * return to it.
	 */
	private void openFundAllocate(int type) {
		Intent intent = new Intent(this, FundAllocateActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Does nothing while versionInfo is null. Otherwise it updates the check-update row first,
	 * then shows either the update dialog or a no-update toast.
	 */
	private void showUpdateDialog() {
		if (versionInfo != null) {
			setHasNewVersion(versionInfo.getState());
			if (versionInfo.getState()) {
				final UpdateDialog dlg = new UpdateDialog(this, false);
				dlg.setTitleText(String.format(getString(R.string.update_to), versionInfo.getVersionName()));
				dlg.setContentText(versionInfo.getVersionContent());
				dlg.setLaterClickListener(new DialogDismissListener(this, dlg));
				dlg.setConfirmClickListener(new ConfirmLogoutListener(this, dlg));
				dlg.setCanceledOnTouchOutside(false);
				// An exception from show is printed and swallowed, so a failed show does not crash
				// the screen.
				try {
					dlg.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				ToastUtils.showToast(this, R.string.no_need_dowload);
			}

		}
	}

	/**
	 * Every table row gets a click listener, a holder, a label and an icon, including hidden ones,
	 * so later calls through findItem never see null.
	 */
	private void initItems() {
		for (int i = 0; i != ITEMS.size(); i++) {
			int id = ITEMS.keyAt(i);
			SettingItemHolder holder = new SettingItemHolder();
			View view = findView(id);

			if (hiddenIds != null && hiddenIds.contains(id)) {
				view.setVisibility(View.GONE);
			}

			view.setOnClickListener(this);
			holder.layout = (LineRelativeLayout) view;
			holder.icon = (ImageView) view.findViewById(R.id.item_setting_ic);
			holder.name = (TextView) view.findViewById(R.id.item_setting_name);
			holder.tip = (TextView) view.findViewById(R.id.item_setting_tip);
			holder.newIcon = (ImageView) view.findViewById(R.id.item_setting_new_ic);

			itemViews.put(id, holder);

			SettingItem item = ITEMS.valueAt(i);
			holder.name.setText(item.textRes);
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.iconRes);
		}

		if (isLoggedIn) {
			findItem(R.id.setting_item_reset_account).layout.setShowLines(false);
			findItem(R.id.setting_item_about).layout.setShowLines(false);
			findItem(R.id.setting_item_logout).layout.setShowLines(false);

			showMallDot();

			// hasNewVersion here reflects only the stored preference value compared in onCreate.
			if (hasNewVersion) {
				SettingItemHolder item = findItem(R.id.setting_item_check_update);
				item.name.setText(R.string.find_new_version);
				item.newIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// Logged-out users also lose these two view groups on top of the rows hidden by
			// hideItems.
			findView(R.id.purchase_group_v).setVisibility(View.GONE);
			findView(R.id.login_out_v).setVisibility(View.GONE);
		}

	}

	private SettingItemHolder findItem(int id) {
		return itemViews.get(id);
	}

	/**
	 * Shows a dot on the mall row while preferences record more than zero pending orders.
	 */
	private void showMallDot() {
		int pendingOrderNum = AppPrefs.getPrefs().getSuspenseOrderNum();
		if (pendingOrderNum > 0) {
			ImageView newIcon = findItem(R.id.setting_item_virtual_mall).newIcon;
			newIcon.setImageResource(R.drawable.shape_circle_dot);
			newIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Entering the mall clears the dot and resets the stored count to 0, so the dot stays off on
	 * later visits until the count is set again.
	 */
	private void clearMallDot() {
		findItem(R.id.setting_item_virtual_mall).newIcon.setVisibility(View.GONE);
		AppPrefs.getPrefs().setSuspenseOrderNum(0);
	}

	private void showCacheSize(float cacheSize) {
		TextView tip = findItem(R.id.setting_item_clear_cache).tip;
		tip.setVisibility(View.VISIBLE);
		tip.setText(TextFormatUtils.format2Decimals(cacheSize) + "MB");
	}

	/**
	 * INVISIBLE rather than GONE keeps the badge's space reserved, so the row layout does not
	 * shift between the two states.
	 */
	public void setHasNewVersion(boolean newVersion) {
		hasNewVersion = newVersion;
		SettingItemHolder item = findItem(R.id.setting_item_check_update);
		if (hasNewVersion) {
			item.name.setText(R.string.find_new_version);
			item.newIcon.setVisibility(View.VISIBLE);
		} else {
			item.name.setText(R.string.check_new_version);
			item.newIcon.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that UiHelper reports as repeats, so a fast double tap cannot start a
		// screen or a dialog twice.
		if (UiHelper.isRepeatedClick()) {
			return;
		}

		Intent intent;
		switch (v.getId()) {
			case R.id.setting_item_virtual_mall:
				clearMallDot();
				startActivity(ShoppingMallActivity.class);
				break;
			case R.id.setting_item_clear_cache:
				confirmClearCache();
				break;
			case R.id.setting_item_push_notice:
				startActivity(PushNoticeSettingActivity.class);
				break;
			case R.id.setting_item_alert_manage:
				openAlertList();
				break;
			case R.id.setting_item_reset_account:
				confirmResetAccount();
				break;
			case R.id.setting_item_feedback:
				startActivity(FeedbackActivity.class);
				break;
			case R.id.setting_item_praise:
				try {
					// Opens the store page for this package. If no app handles the market scheme,
					// startActivity throws and a toast asks the user to install a store.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showLongToast(this, R.string.pls_install_android_market);
				}
				break;
			case R.id.setting_item_check_update:
				checkUpdate();
				break;
			case R.id.setting_item_about:
				startActivity(AboutActivity.class);
				break;
			case R.id.setting_item_logout:
				confirmLogout();
				break;
		}
	}

	private void openAlertList() {
		startActivity(StockAlertListActivity.class);
	}

	private void confirmResetAccount() {
		String title = getString(R.string.reset_account_description);
		ToastUtils.showConfirmDialog(this, title, new ResetAccountClickListener(this), false);
	}

	/**
	 * Uses two requests. The first must return OK and a non-zero order id; the second confirms the
	 * reset with that id. Only when both succeed is the saved user marked as not allotted and
	 * 4003002 posted; any other outcome posts 4003003, and a request exception posts -1.
	 */
	private void resetAccount() {
		try {
			long uid = AppPrefs.getPrefs().getCurrentUserIdLong();
			ArticleStatus result = ResultParser.getForObject(ApiUrls.pointResetV400Url(uid), null, ArticleStatus.class, true);
			if (result != null && result.isOk() && result.getOrderId() != 0) {
				String orderId = String.valueOf(result.getOrderId());
				ArticleStatus result2 = ResultParser.getForObject(ApiUrls.pointResetUrl(uid, orderId), null, ArticleStatus.class);
				if (result2.isOk()) {
					UserProfile2 user = LoginUserManager.getInstance().getLoginUser();
					user.isMoneyAllot = false;
					UserDao.getInstance().saveUser(user);
					sendEmptyUiMessage(4003002);
				} else {
					sendEmptyUiMessage(4003003);
				}
			} else {
				sendEmptyUiMessage(4003003);
			}
		} catch (RequestException e) {
			e.printStackTrace();
			sendEmptyUiMessage(-1);
		}
	}

	private void confirmClearCache() {
		ToastUtils.showConfirmDialog(this, UiHelper.getString3(R.string.clear_cache), new ClearCacheClickListener(this));
	}

	/**
	 * Checks the network before opening the loading dialog, so an offline tap shows an error toast
	 * and never queues request 18.
	 */
	private void checkUpdate() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showError(this);
		} else {
			showLoadingDlg(R.string.check_update_loading);
			sendEmptyBackgroundMessage(18);
		}
	}

	private void confirmLogout() {
		CharSequence title = UiHelper.getString3(R.string.logout);
		ToastUtils.showConfirmDialog(this, title, new LogoutClickListener(this));
	}

	/**
	 * Static label and icon for one settings row.
	 */
	static class SettingItem {
		final int textRes;
		final int iconRes;

		SettingItem(int text, int icon) {
			this.textRes = text;
			this.iconRes = icon;
		}
	}

	/**
	 * Cached child views of one settings row, built once in initItems.
	 */
	static class SettingItemHolder {
		LineRelativeLayout layout;
		ImageView icon;
		TextView name;
		TextView tip;
		ImageView newIcon;
	}

}
