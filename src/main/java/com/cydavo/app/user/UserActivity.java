/*
 * Shows one user's profile page: a header with avatar, banner, counts, signature and a follow/edit
 * button, above three tab fragments in a pager. The profile is fetched through the LoadingActivity
 * hooks fetchData, isEmptyUserDetail and onDataLoaded, and handleUserResponse binds it to the
 * header. Follow and unfollow run as background messages 40 and 41, which reply with UI messages
 * 42, 43 or 44 and then reload. Scroll callbacks from the current fragment slide the header up and
 * fade in the title bar. In onCreate, initUser must run before loadData and initFragments, since
 * both read user and isGuest.
 */
package com.cydavo.app.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.base.FragmentListPagerAdapter;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.market.adapter.TitledPagerAdapter;
import com.cydavo.app.mine.UserHoldFragment;
import com.cydavo.app.social.UserViewPointFragment;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.stat.UserStatFragment;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.SlidingTabStrip;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.app.views.listener.IndexCallback;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.base.FragmentCallback;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UserActivity extends LoadingActivity implements
		View.OnClickListener, PageScrollListener, IndexCallback, FragmentCallback {

	/**
	 * Built in createHeaderView; its background becomes coverDrawable, whose alpha follows how far
	 * the header has collapsed.
	 */
	private View titleBar;

	/**
	 * Registered only on the user's own page, so it stays null otherwise and onDestroy checks for
	 * that.
	 */
	private ActionReceiver actionReceiver;


	private ImageView avatarView;// 头像
	private TextView nameView;// 名字
	private ImageView authMarkView;
	private TextView signatureView;// 签名
	private ImageView backgroundView;
	private ImageView editView;// 编辑区
	private View focusLayout;
	private View fansLayout;
	private TextView focusCountView;

	private TextView fansCountView;

	/**
	 * Header container whose translationY the scroll callbacks change to collapse it.
	 */
	private View headerLayout2;

	private SlidingTabStrip tabStrip;
	private SwipeViewPager viewPager;

	/**
	 * The three fragments sit at pager positions 0, 1 and 2 in this order, matching fragmentCache
	 * and getCurrentFragment.
	 */
	private UserStatFragment followFragment;
	private UserViewPointFragment socialFragment;
	private UserHoldFragment mineFragment;
	private boolean isSelfUser;// 是否是我自己的用户主页

	/**
	 * Logged-in user, compared with user to decide isSelfUser.
	 */
	private UserProfile2 currentUser;
	/**
	 * Profile passed in the intent extra "user"; used for the request and handed to each fragment.
	 */
	private UserProfile3 user;
	/**
	 * Set only when a successful response carries a user; click handlers and the follow messages
	 * read it, and onClick blocks them until isDataLoaded is true.
	 */
	private UserProfile2 userInfo;// 被关注用户信息
	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
	private com.nostra13.universalimageloader.core.DisplayImageOptions bannerOptions;
	private SwipeRefreshLayout refreshLayout;
	private FragmentListPagerAdapter pagerAdapter;
	/**
	 * True when the passed profile has uid 0; the request then sends type "2", and the first
	 * loaded profile replaces the fragments' user.
	 */
	private boolean isGuest;
	/**
	 * Makes the guest profile sync in handleUserResponse happen once, not on every reload.
	 */
	private boolean isUserSynced;
	private FragmentManager fragmentManager;
	/**
	 * Maps tab index to fragment so onIndexSelected can reposition the newly shown page.
	 */
	private SparseArrayCompat<Fragment> fragmentCache = new SparseArrayCompat<>();
	/**
	 * Starts false so the header ignores taps until the first profile arrives. It turns false again
	 * when a response has no user or carries an error; clicks and pull-to-refresh are then blocked.
	 */
	private boolean isDataLoaded = false; // 数据未加载成功则不能进行手势操作
	/**
	 * Tab index last selected; onIndexSelected compares against it before updating.
	 */
	private int currentPage = 0;
	/**
	 * Height of the header still visible. It starts at the full header dimension and the scroll
	 * callbacks shrink it; a newly selected tab is scrolled to this value so its content lines up
	 * with the header.
	 */
	private int headerHeight;
	private ColorDrawable coverDrawable;
	/**
	 * Furthest the header may slide up: header height minus tab strip and title bar heights, so
	 * those two stay visible.
	 */
	private int scrollDistance;
	private String signature;

	
	@Override
	protected BaseResponse fetchData() throws RequestException {
		// Any RequestException from the profile call propagates to the caller of fetchData.
		return createUserRequest();
	}
	
    @Override  
	protected boolean isEmptyData(BaseResponse response) {
		// Delegates to isEmptyUserDetail, which returns false, so no response is judged empty
		// here.
		return this.isEmptyUserDetail((UserDetail) response);
	}
    
	@Override
	protected void onDataLoaded(BaseResponse response) {
		handleUserResponse((UserDetail) response);
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar floats over the content, which is why its background can fade in as the
		// header scrolls away.
		setUseFloatTitle(true); // 浮动标题栏
		super.onCreate(savedInstanceState);
		initTabs();
		initHeader();
		// Must precede loadData and initFragments, because the request and the new fragments read
		// user and isGuest.
		initUser();
		avatarOptions = ImageLoaderUtils.createDisplayOptions(
				R.drawable.user_avatar_default_large, getResources()
						.getDimensionPixelSize(R.dimen.avatar_img_round));
		bannerOptions = ImageLoaderUtils.createDisplayOptions(
				R.drawable.user_banner_defualt, 0);
		loadData();
		initFragments();
		// Only the owner's page listens for profile edits and relationship changes, reloading on
		// either.
		if (isSelfUser) {// "我" 的个人主页
			actionReceiver = new ActionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.cydavo.action.user_info_edit");
			filter.addAction("com.cydavo.action.user_relationship_change");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					actionReceiver, filter);
			// -1 gives the button its edit style; bindUserInfo later restyles it from the
			// profile's isFollow.
			updateEditButton(-1);// 编辑按钮作为编辑状态
		}

		headerHeight = getResources().getDimensionPixelSize(R.dimen.user_header_height);

		coverDrawable = new ColorDrawable(getResources().getColor(R.color.bg_focus_color));
		ViewCompatUtils.setBackgroundCompat(titleBar, coverDrawable);
		// distance 0 gives progress 0, so the title bar starts fully transparent over the expanded
		// header.
		updateHeaderAlpha(1.0f, 0);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		// 清除主视图的背景色
		ViewCompatUtils.setBackgroundCompat(getMainView(), null);
	}
    /**
     * 初始化页面数据
     */
	private void initUser() {
		// The intent must carry a UserProfile3 under "user"; the lines below dereference it.
		Bundle args = getIntent().getExtras();
		if (args != null && args.containsKey("user")) {
			user = (com.cydavo.app.entry.UserProfile3) args.get("user");
		}
		currentUser = LoginUserManager.getInstance().getLoginUser();
		// Relies on UserProfile2.equals to match the logged-in user against the passed profile.
		isSelfUser = currentUser.equals(user);
		setTitleText(user.nickname);
		// A uid of 0 marks a guest view; the real profile then comes from the first response.
		if(user.uid == 0) {
			isGuest = true;
		}

	}
	
	private void initTabs() {
		tabStrip = (SlidingTabStrip) findView(R.id.user_tab);
		viewPager = (SwipeViewPager) findView(R.id.user_viewpager);
		// Swiping is off, so pages change only through the tab strip calling onIndexSelected.
		viewPager.setSwipeEnabled(false);
		tabStrip.setIndexCallback(this);

		int bannerHeight = getResources().getDimensionPixelSize(R.dimen.user_banner_height);
		int indicatorSize = AppUtils.dpToPx((Context) this, 40);

		// refreshLayout is the root view assigned in createMainView.
		UiHelper.setupRefreshColors(refreshLayout);
		refreshLayout.setOnRefreshListener(new UserRefreshListener(this));
	}

	private void initHeader() {
		headerLayout2 = findView(R.id.header_user_layout);
		focusLayout = ViewInjector2.findView(headerLayout2,
				R.id.header_user_focus_text);
		fansLayout = ViewInjector2.findView(headerLayout2,
				R.id.header_user_fans_text);
		backgroundView = (ImageView) ViewInjector2.findView(headerLayout2, R.id.header_user_background_iv);
		avatarView = (ImageView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_avatar_iv);
		authMarkView = (ImageView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_auth_mark_tv);
		nameView = (TextView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_name);
		focusCountView = (TextView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_focus_tv);
		fansCountView = (TextView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_fans_tv);
		signatureView = (TextView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_signature);
		editView = (ImageView) ViewInjector2.findView(headerLayout2,
				R.id.header_user_edit_iv);
		// Labels and counts share handlers: onClick maps both focus ids to the follow list and
		// both fans ids to the fans list.
		focusLayout.setOnClickListener(this);
		fansLayout.setOnClickListener(this);
		focusCountView.setOnClickListener(this);
		fansCountView.setOnClickListener(this);
		signatureView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		editView.setOnClickListener(this);
		signatureView.setOnClickListener(this);

	}

	private void initFragments() {
		FragmentManager manager = this.getSupportFragmentManager();
		// Reuses a fragment Navigator finds on this activity; only when none is found is a new one
		// created below with its tab index and the user.
		followFragment = (UserStatFragment) Navigator.findFragment(this,
				UserStatFragment.class);
		socialFragment = (UserViewPointFragment) Navigator.findFragment(this,
				UserViewPointFragment.class);
		mineFragment = (UserHoldFragment) Navigator.findFragment(this,
				UserHoldFragment.class);
		if (followFragment == null) {
			followFragment = UserStatFragment.newInstance(
					0, user);
		}
		if (socialFragment == null) {
			socialFragment = UserViewPointFragment
					.newInstance(1,
							user);
		}
		if (mineFragment == null) {
			mineFragment = UserHoldFragment.newInstance(
					2, user);
		}
		// Only the first tab is marked visible up front, and only for a non-guest with a positive
		// uid.
		if (!isGuest && user.uid > 0)
			followFragment.onVisibleChanged(true);

		// All three fragments report scrolling here; onPageScroll and onScroll ignore any index
		// other than the current page.
		followFragment.setScrollListener(this);
		socialFragment.setScrollListener(this);
		mineFragment.setScrollListener(this);
		fragmentCache.put(0, followFragment);
		fragmentCache.put(1, socialFragment);
		fragmentCache.put(2, mineFragment);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(followFragment);
		fragments.add(socialFragment);
		fragments.add(mineFragment);
		pagerAdapter = new TitledPagerAdapter(manager, fragments);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count (3) keeps every page alive, so the fragments in
		// fragmentCache stay usable when tabs change.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
	}

	/**
	 * Pushes the resolved profile into all three fragments; called once, for guests, after the
	 * first successful load.
	 */
	private void updateUserEntry(UserProfile3 user) {
		followFragment.setUserInfo(user);
		socialFragment.setUser(user);
		mineFragment.setUser(user);
	}

	/**
	 * Called only on an error response: passes the error text to each fragment and turns
	 * pull-to-refresh off.
	 */
	private void notifyUserChanged(String url) {
		followFragment.setUrlAndLoad(url);
		socialFragment.filterByTopic(url);
		mineFragment.setTitleText(url);
		refreshLayout.setEnabled(false);
	}

	private void setRefreshEnabled(boolean enabled) {
		// Refresh needs both the caller's condition and loaded data; with enabled true but
		// isDataLoaded false the layout stays disabled.
		refreshLayout.setEnabled(enabled && isDataLoaded);
	}

	private void bindUserInfo(UserProfile2 user) {
		// The header uses size-adjusted avatar and banner URLs; onAvatarClick opens the raw
		// picture URL instead.
		String avatarUrl = ImageSizeUtils.getAvatarUrl(user.picture);
		String bgUrl = ImageSizeUtils.getBannerUrl(user.bgPicture);
		ImageLoaderUtils.displayAvatar(avatarView, avatarUrl, avatarOptions);
		ImageLoaderUtils.displayBanner(backgroundView, bgUrl, bannerOptions);
		setTitleText(user.nickname);
		nameView.setText(user.nickname);// 用户昵称
		focusCountView.setText(String.valueOf(user.follow));// 关注数目
		fansCountView.setText(String.valueOf(user.fans));// 粉丝数目
		signature = user.signature;
		signatureView.setText(signature);// 用户签名
		// isFollow picks the button style: -1 edit, 0 follow, 1 followed, 2 mutual.
		updateEditButton(user.isFollow);

		if (user.verify == 1) {// 是否认证
			authMarkView.setVisibility(View.VISIBLE);
		}else {
			authMarkView.setVisibility(View.GONE);
		}
	}

	protected UserDetail createUserRequest() throws RequestException {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		// Guests send type "2", all others "1".
		if (isGuest) {
			params.put("type", "2");
		}else {
			params.put("type", "1");
		}
		return UserApi.getUserProfile(user,params);
	}

	protected boolean isEmptyUserDetail(UserDetail  response) {
		// Always false, so the empty branch in isEmptyData never fires.
		return false;
	}

	// 根据关注状态更新编辑按钮的样式
	private void updateEditButton(int status) {
		int imageId = 0;
		int width = 0;
		// Widths in dp: -1 is 46, 0 is 65, 1 and 2 are 91. Any other status leaves imageId 0, so
		// the button stays as it was.
		switch (status) {
		case -1:// 编辑状态
			width = AppUtils.dpToPx((Context) this, 46);
			imageId = R.drawable.iv_me_edit_selector;
			break;
		case 0: // 关注状态
			width = AppUtils.dpToPx((Context) this, 65);
			imageId = R.drawable.iv_me_follow_selector;
			break;
		case 1:
			width = AppUtils.dpToPx((Context) this, 91);// 已关注
			imageId = R.drawable.iv_me_have_followed_selector;
			break;
		case 2:
			width = AppUtils.dpToPx((Context) this, 91);// 互相关注状态
			imageId = R.drawable.iv_me_mutual_follow_selector;
			break;
		default:
			break;
		}
		if (imageId > 0) {
			editView.setBackgroundResource(imageId);
			// Writes the width into the existing layout params, then reapplies them so the new
			// size takes effect.
			ViewGroup.LayoutParams params = editView.getLayoutParams();
			params.width = width;
			editView.setLayoutParams(params);
		}
	}

	protected void handleUserResponse(UserDetail response) {
		// A null response changes nothing. An OK response with a user binds it and sets
		// isDataLoaded. An OK response without a user clears isDataLoaded. An error response shows
		// the error, disables refresh and schedules this activity to finish.
		if(response != null && response.isOk()){
			com.cydavo.app.entry.UserProfile2 userProfile = response.getUser();
			if (userProfile != null) {// 动态数据
				this.userInfo = userProfile;
				bindUserInfo(userProfile);
				if (isGuest && !isUserSynced) {
					isUserSynced = true;
					// The cast needs the returned profile to be a UserProfile3 at runtime, or a
					// ClassCastException is thrown.
					updateUserEntry((UserProfile3)userProfile);
				}
				isDataLoaded = true;
			} else {
				isDataLoaded = false;
			}
		}
		else if (response != null && !response.isOk() ) {
			ToastUtils.showToast(UserActivity.this, String.valueOf(response.getError()));
			showEmptyView(String.valueOf(response.getError()));
			notifyUserChanged(response.getError());
			isDataLoaded = false;
			this.scheduleFinish();
		}
		
	}

	/**
	 * Rebuilds the tag the pager adapter gives the page at currentPage and looks it up; returns
	 * null if currentPage is outside 0 to 2 (tag stays "null") or nothing matches.
	 */
	final BaseFragment getCurrentFragment() {

		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		BaseFragment fragment = null;

		if (fragmentManager != null && viewPager != null
				&& pagerAdapter != null) {

			String tag = "null";
			if (currentPage == 0) {
				tag = pagerAdapter.makeFragmentName(currentPage,
						UserStatFragment.class.getName());
			} else if (currentPage == 1) {
				tag = pagerAdapter.makeFragmentName(currentPage,
						UserViewPointFragment.class.getName());
			} else if (currentPage == 2) {
				tag = pagerAdapter.makeFragmentName(currentPage,
						UserHoldFragment.class.getName());
			}
			fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);

		}

		return fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					actionReceiver);
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// 40 follows and 41 unfollows userInfo. Success replies with 42 or 43, a follow result of
		// type -2 replies with 44 carrying its error, and a RequestException replies with -1.
		switch (msg.what) {
		case 40:// 关注
			try {
				UserTypeResult status = UserApi.getFollowState(userInfo.uid);
				if (status.getType() == -2 ) {
					Message message = Message.obtain();
					message.what = 44;
					message.obj =  status.getError();
					sendUiMessage(message);
					return;
				}
				sendEmptyUiMessage(42);
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		case 41:// 取关
			try {
				// An unfollow result of -2 sends no reply, so the button stays unchanged.
				if (UserApi.getFollowType(userInfo.uid) != -2 ) {
					sendEmptyUiMessage(43);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		Intent intent = null;
		switch (msg.what) {
		// Reloads to get the new isFollow from the server, then broadcasts the change for other
		// listeners.
		case 42:// 关注
			ToastUtils.showToastResId(this, R.string.follow_success);
			loadData();
			intent = new Intent("com.cydavo.action.user_relationship_change");
			LocalBroadcastManager.getInstance(UserActivity.this).sendBroadcast(intent);
			break;
		case 43:// 取关
			ToastUtils.showToastResId(this, R.string.unfollow_success);
			// Restyles the button as "follow" at once, before the reload confirms it.
			userInfo.isFollow = 0;
			updateEditButton(userInfo.isFollow);
			loadData();
			intent = new Intent("com.cydavo.action.user_relationship_change");
			LocalBroadcastManager.getInstance(UserActivity.this).sendBroadcast(intent);
			break;
		case 44:
			ToastUtils.showToast(this,  String.valueOf(msg.obj));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every header tap is ignored until a profile has loaded successfully.
		if (!isDataLoaded)
			return;
		switch (v.getId()) {
			case R.id.header_user_avatar_iv: {// 头像
				onAvatarClick();
				break;
			}
			case R.id.header_user_edit_iv:// 关注
			{
				onEditClick();
			}
				break;
			case R.id.header_user_signature:// 签名
			{
				onSignatureClick();
			}
				break;
			case R.id.header_user_focus_tv:
			case R.id.header_user_focus_text: // 关注
			{
				Intent intent = new Intent(this, FollowListActivity.class);
				intent.putExtra("user", userInfo);
				this.startActivity(intent,
						"user_page_stat",
						"\u5173\u6ce8");
				break;
			}
			case R.id.header_user_fans_tv:
			case R.id.header_user_fans_text: {// 粉丝
				Intent intent = new Intent(this, FansListActivity.class);
				intent.putExtra("user", userInfo);
				this.startActivity(intent,
						"user_page_stat",
						"\u7c89\u4e1d");
				break;
			}
		}
	}

	private void onSignatureClick() {
		// Counts lines at full screen width; the dialog opens only when the signature wraps beyond
		// one line.
		int signatreLineCount = UiHelper.getLineCountFor(signatureView,
				ScreenUtils.getScreenSize(this)[0], signature);
		// 签名多于一行时弹窗显示完整签名
		if (signatreLineCount > 1) {
			ToastUtils.showEditDialog(this, getString(R.string.signature),
					signature, null, true);
		}
	}

	private void onEditClick() {
		// -1 opens the profile editor, 0 queues a follow, and 1 or 2 queue an unfollow; other
		// values do nothing.
		switch (userInfo.isFollow) {
		case -1: {// 判断是否是本地用户编辑
			Intent intent = new Intent(this, UserInfoEditActivity.class);
			this.startActivity(intent);
			break;
		}
		case 0: {// 关注
			this.sendEmptyBackgroundMessage(40);
			Analytics.onEventWithLabel(this, "focus_user", "UserPage");
			break;
		}
		case 1: {// 已关注
			this.sendEmptyBackgroundMessage(41);
			break;
		}
		case 2://互相关注
			this.sendEmptyBackgroundMessage(41);
			break;
		default:
			break;
		}
	}

	private void onAvatarClick() {
		String imageUrl = userInfo.picture;
		Navigator.openPhotoViewer(this, avatarView, imageUrl,
				ImageInfo.ImageType.AVATAR_HD);
	}

	@Override
	public void onIndexSelected(int index) {
		// Switches pages without animation. When the tab changes, the new fragment is scrolled to
		// headerHeight so its content starts right under the partly collapsed header; currentPage
		// must be compared before it is overwritten.
		viewPager.setCurrentItem(index, false);
		if(currentPage != index) {
			PageScrollable fragment = (PageScrollable) fragmentCache.get(index);
			fragment.setScrollPosition(headerHeight);
		}
		currentPage = index;
	}

	/**
	 * 广播接收，用来刷新页面
	 * 
	 */
	class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.cydavo.action.user_info_edit".equals(action)
					|| "com.cydavo.action.user_relationship_change".equals(action)) {// 用户信息修改、关注关系改变
									// Reloads the profile so header counts and follow state
									// reflect the change.
									UserActivity.this.loadData();
			} 
		}
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is the SwipeRefreshLayout itself, kept for the refresh toggles.
		refreshLayout = (SwipeRefreshLayout) inflater.inflate(
				R.layout.activity_user_new, null);

		return refreshLayout;
	}
	
	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		titleBar =  inflater.inflate(R.layout.include_title_bar, container, false);
		titleBar.setClickable(true); // 拦截点击事件
		((LineRelativeLayout) titleBar).setShowLines(false);
		return titleBar;
	}

	@Override
	public void onPageScroll(AbsListView l, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int fragmentIndex) {
		// Only the visible page moves the header. Example: header 600 px, tab strip 100, title bar
		// 150 gives scrollDistance 350. With offset 200, tmp is 400 (at least 250), so distance is
		// -200 and alpha about 145. With offset 500, tmp is 100, so the header pins at -350 and
		// alpha is 255.
		if(fragmentIndex == viewPager.getCurrentItem()) {
			int scrollOffset = getScrollOffset(l);
			// Once the first row has scrolled off, the header is pinned collapsed, but only if
			// headerHeight still exceeds the tab strip height.
			if(firstVisibleItem != 0) {//headerLayout不出现在第一屏
				if(headerHeight > tabStrip.getHeight()) {//仅当还没隐藏的时候才需要修改
					headerHeight = tabStrip.getHeight();
					com.nineoldandroids.view.ViewHelper.setTranslationY(headerLayout2, -scrollDistance);
				}
			} else if(l.getChildAt(firstVisibleItem) != null) {//headerLayout出现在第一屏
				//header不能完全消失
				scrollDistance = headerLayout2.getHeight() - tabStrip.getHeight() - titleBar.getHeight();
				int tmp = headerLayout2.getHeight() - scrollOffset;
				float distance;
				if(tmp >= tabStrip.getHeight() + titleBar.getHeight()) {
					headerHeight = tmp;
					distance = -headerLayout2.getHeight() + headerHeight;
					com.nineoldandroids.view.ViewHelper.setTranslationY(headerLayout2, distance);
				} else {
					headerHeight = tabStrip.getHeight();
					distance = -scrollDistance;
					com.nineoldandroids.view.ViewHelper.setTranslationY(headerLayout2, distance);
				}
				
				updateHeaderAlpha(scrollDistance, distance);
				int top = 0;
				// Pull-to-refresh is allowed only while the list is at its very top.
				if(l.getChildCount() != 0){
					top = l.getChildAt(0).getTop();
				}
				setRefreshEnabled(firstVisibleItem == 0 && top >= 0);
			}
		}
	}

	private void updateHeaderAlpha(float scrollDistance, float distance) {
		if (titleBar != null) {
			// Progress runs from 0 when expanded to 1 when collapsed; for example, distance -175
			// over 350 gives 0.5 and alpha 127.
			float progress = -distance / scrollDistance;
			coverDrawable.setAlpha((int) (255 * progress));
			setTitleAlpha(progress);
		}
	}

	@Override
	public void onScroll(ScrollView scrollView, int l, int t, int oldl, int oldt, int fragmentIndex) {
		// Same collapse steps as onPageScroll, for ScrollView pages, using getScrollY as the
		// offset.
		if(fragmentIndex == viewPager.getCurrentItem()) {
			scrollDistance = headerLayout2.getHeight() - tabStrip.getHeight() - titleBar.getHeight();
			int tmp = headerLayout2.getHeight() - scrollView.getScrollY();
			float distance;
			if(tmp >= tabStrip.getHeight() + titleBar.getHeight()) {
				headerHeight = tmp;
				distance = -headerLayout2.getHeight() + headerHeight;
				com.nineoldandroids.view.ViewHelper.setTranslationY(headerLayout2, distance);
			} else {
				headerHeight = tabStrip.getHeight();
				distance = -scrollDistance;
				com.nineoldandroids.view.ViewHelper.setTranslationY(headerLayout2, distance);
			}

		    updateHeaderAlpha(scrollDistance, distance);
			setRefreshEnabled(scrollView.getScrollY() == 0);
		}
	}

	/**
	 * Estimates pixel offset assuming every row has the top child's height, and adds the header
	 * height once the first row has scrolled off. For example, row 3 at 200 px with top -50 and a
	 * 600 px header gives 600 + 600 + 50 = 1250. With no children the offset is 0.
	 */
	private int getScrollOffset(AbsListView view) {
		int offset = 0;
        View topChild = view.getChildAt(0);
        if (topChild != null) {
        	int firstVisibleItem = view.getFirstVisiblePosition();
        	int top = topChild.getTop();
			int headerHeight = 0;
			if (firstVisibleItem >= 1) {
				headerHeight = headerLayout2.getHeight();
			}
        	return headerHeight + firstVisibleItem * topChild.getHeight() - top;
        }
		return offset;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK forwards the returned data to the social fragment.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			socialFragment.notifyFragments(17, data);
		}
	}
	@Override
	public void onFragmentVisibilityChanged(boolean visible) {
		// The refresh spinner follows the fragments' visibility callbacks, and adding or removing
		// a fragment stops it.
		refreshLayout.setRefreshing(visible);
	}
	@Override
	public void onFragmentAdded(Fragment fragment) {
		refreshLayout.setRefreshing(false);
	}
	@Override
	public void onFragmentRemoved(Fragment fragment) {
		refreshLayout.setRefreshing(false);
	}
	
}
