/*
 * Hosts the four main pages in a pager that can't be swiped and is switched only by four bottom
 * tabs, and runs startup work for the app. onCreate registers the activity in ActivityStack,
 * builds the tabs and pager, initialises SDKApi with a native key, then either shows an update
 * prompt or starts an update check, and sets the mine-tab badge from the unread message and notice
 * counts. On each resume with no logged-in user, auto-login runs in the worker handler; on success
 * the UI handler refreshes that badge. Back pressed twice within two seconds finishes every
 * activity held by ActivityStack.
 */
package com.cydavo.app.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.blog.BlogFragment;
import com.cydavo.app.mine.MineFragment;
import com.cydavo.app.config.AppSettings;
import com.cydavo.app.statistics.StatisticsAgent;
import com.cydavo.app.update.UpdateInfo;
import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.market.MarketFragment;
import com.cydavo.app.market.adapter.MainPagerAdapter;
import com.cydavo.app.rank.RankFragment;
import com.cydavo.app.user.UserManager;
import com.cydavo.app.utils.DensityUtils;
import com.cydavo.app.utils.ShNative;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.views.TabView;
import com.cydavo.app.views.ConfirmDialog;
import com.cydavo.common.base.BaseWokerFragmentActivity;
import com.iapppay.mpay.ifmgr.SDKApi;

import java.util.ArrayList;

public class MainTabActivity extends BaseWokerFragmentActivity implements View.OnClickListener {

	private TabView marketTab;
	private TabView rankingTab;
	private TabView mineTab;
	private TabView settingTab;

	private SwipeViewPager viewPager;
	private MainPagerAdapter pagerAdapter;

	/**
	 * Set when onCreate receives saved state; a back-exit then also sends the user to the home
	 * screen before finishing all activities.
	 */
	private boolean restored = false;
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy, so it is null
	 * whenever no instance exists.
	 */
	public static Activity instance;
	/**
	 * Starts at 0, so the first back press is always far more than two seconds after it and only
	 * shows the exit hint.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setSwipeBackEnabled(false);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		// Runs before initSdk, which reads its key from ShNative.
		ShNative.initAppNative(this);
		if (savedInstanceState != null) {
			restored = true;
		}
		findViews();
		setupFragments();
		initSdk();
		checkUpdate();
		// Must come after findViews, because setMineBadge skips the call while the tab is still
		// null.
		setMineBadge(AppSettings.getInstance().getUnreadMessageCount() + AppSettings.getInstance().getUnreadNoticeCount());
	}

	/**
	 * Runs the view and fragment setup from onCreate again.
	 */
	public void onReloadClick(View v) {
		findViews();
		setupFragments();
	}

	public void findViews() {
		marketTab = (TabView) findViewById(R.id.main_tab_market);
		rankingTab = (TabView) findViewById(R.id.main_tab_ranking);
		mineTab = (TabView) findViewById(R.id.main_tab_mine);
		settingTab = (TabView) findViewById(R.id.main_tab_setting);
		viewPager = (SwipeViewPager) findViewById(R.id.main_viewPager);

		marketTab.setOnClickListener(this);
		rankingTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);
		settingTab.setOnClickListener(this);

		initTabIcons();
	}

	/**
	 * getCompoundDrawables returns left, top, right and bottom, so index 1 is each tab's top icon;
	 * every icon is bounded to a 24dp square, converted to pixels for the screen density.
	 */
	private void initTabIcons() {
		Drawable[] drawables = mineTab.getCompoundDrawables();
		int width = DensityUtils.dip2px(this, 24);
		drawables[1].setBounds(new Rect(0, 0, width, width));
		mineTab.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

		drawables = marketTab.getCompoundDrawables();
		drawables[1].setBounds(new Rect(0, 0, width, width));
		marketTab.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

		drawables = rankingTab.getCompoundDrawables();
		drawables[1].setBounds(new Rect(0, 0, width, width));
		rankingTab.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);

		drawables = settingTab.getCompoundDrawables();
		drawables[1].setBounds(new Rect(0, 0, width, width));
		settingTab.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	/**
	 * Each page is looked up by its class name as a fragment tag, so instances the FragmentManager
	 * already holds, as after a restore, are reused instead of created again. List order fixes the
	 * pager index: 0 market, 1 rank, 2 blog, 3 mine, which onClick and refreshMarket rely on.
	 */
	public void setupFragments() {
		ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();
		FragmentManager fm = getSupportFragmentManager();
		Fragment marketFragment = fm.findFragmentByTag(MarketFragment.class.getName());
		if (marketFragment != null)
			pageFragments.add(marketFragment);
		else {
			pageFragments.add(MarketFragment.newInstance());

		}
		Fragment rankFragment = fm.findFragmentByTag(RankFragment.class.getName());
		if (rankFragment != null)
			pageFragments.add(rankFragment);
		else {
			pageFragments.add(RankFragment.newInstance());

		}
		Fragment blogFragment = fm.findFragmentByTag(BlogFragment.class.getName());
		if (blogFragment != null)
			pageFragments.add(blogFragment);
		else {
			pageFragments.add(BlogFragment.newInstance());
		}
		Fragment mineFragment = fm.findFragmentByTag(MineFragment.class.getName());
		if (mineFragment != null)
			pageFragments.add(mineFragment);
		else {
			pageFragments.add(MineFragment.newInstance());
		}
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), pageFragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setSwipeEnabled(false);
		// With four pages, a limit of 3 keeps every page attached whichever one is shown.
		viewPager.setOffscreenPageLimit(3);
	}

	/**
	 * Does nothing before findViews has run, since the tab is still null then. onCreate sets the
	 * badge only after findViews.
	 */
	public void setMineBadge(int number) {
		if (mineTab != null)
			mineTab.setBadgeCount(number);
	}

	public void setMarketBadge(int number) {
		if (marketTab != null)
			marketTab.setBadgeCount(number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_market:
			// Tapping the market tab while its page is already shown refreshes it instead of
			// switching pages.
			if (viewPager.getCurrentItem() == 0) {
				refreshMarket();
			} else {
				viewPager.setCurrentItem(0, false);
			}
			break;
		case R.id.main_tab_ranking:
			viewPager.setCurrentItem(1, false);
			break;
		case R.id.main_tab_setting:
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.main_tab_mine:
			viewPager.setCurrentItem(3, false);
			break;
		default:
			break;
		}

	}

	/**
	 * The cast holds only while setupFragments puts MarketFragment first in the pager list.
	 */
	private void refreshMarket() {
		((MarketFragment) pagerAdapter.getItem(0)).refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
		// checkingLogin stops a second auto-login from being queued while one is still running.
		if (!checkingLogin && !UserManager.getInstance().isLoggedIn()) {
			postEmptyMessage(36865);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		instance = null;
	};

	/**
	 * Example: a press at t=10000 ms shows the hint and stores 10000; a press at 11500 ms is 1500
	 * ms later, not over 2000, so the app exits, while a press at 12500 ms would show the hint
	 * again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				DialogFactory.showToast(this, R.string.exit_app_tip);
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				if (restored) {
					Intent it = new Intent(Intent.ACTION_MAIN);
					it.addCategory(Intent.CATEGORY_HOME);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
				ActivityStack.getInstance().finishAll();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any exception from SDK setup is printed and swallowed, so onCreate carries on.
	 */
	private void initSdk() {
		try {
			SDKApi.init(this, 1, ShNative.getNativeKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkUpdate() {
		UpdateManager manager = UpdateManager.getInstance();
		UpdateInfo info = manager.getUpdateInfo();
		// A prompt is shown only when cached update info reports an update and prompting is
		// enabled; prompting is then switched off, so this dialog appears once until that setting
		// is turned on again.
		if (info != null && info.hasUpdate() && AppSettings.getInstance().isUpdatePromptEnabled()) {
			// has update
			final ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitleText(String.format(getString(R.string.update_to), info.getVersionName()));
			dialog.setMessage(info.getDescription());
			dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this, dialog));
			dialog.setPositiveButton(R.string.update, new UpdateClickListener(this, dialog, manager));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			AppSettings.getInstance().setUpdatePromptEnabled(false);
		} else {
			// With no prompt to show, an UpdateChecker is started instead.
			UpdateChecker checker = new UpdateChecker(this, manager);
			checker.start();
		}
	}

	/**
	 * True only while handleWorkerMessage runs autoLogin; read by onResume.
	 */
	private boolean checkingLogin = false;

	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		case 36865: {
			checkingLogin = true;
			if (UserManager.getInstance().autoLogin(this)) {
				postEmptyUiMessage(36866);
			}
			checkingLogin = false;
			break;
		}
		default:
			break;
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case 36866: {
			setMineBadge(AppSettings.getInstance().getUnreadMessageCount() + AppSettings.getInstance().getUnreadNoticeCount());
			break;
		}

		default:
			break;
		}
	}
}
