/*
 * Shows the signed-in user's "mine" tab: a profile header, a simulated-trade summary and a menu of
 * entry screens, under a title bar that HeaderScrollListener fades in on scroll. Header child
 * views are bound lazily, on the first onFragmentVisible after createMainView, and the bind
 * methods dereference those views, so they must not run earlier. Profile data comes first from a
 * cache under "mine_user", then from UserApi through the base class's load and refresh hooks.
 * Local broadcasts trigger a refresh or rebind the poll counts. Flags set when the friends or fans
 * lists open are consumed in onStart, where an app-update check runs only if no pending counts
 * remain.
 */
package com.cydavo.app.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshFragment;
import com.cydavo.app.entry.ImageInfo;
import com.cydavo.app.entry.PollData;
import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.main.HomeTabActivity;
import com.cydavo.app.main.HomeTabCallback;
import com.cydavo.app.message.MessageActivity;
import com.cydavo.app.poll.PollManager;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.search.SearchActivity;
import com.cydavo.app.setting.SettingActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.InviteFriendsActivity;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.user.UserApi;
import com.cydavo.app.user.UserDetail;
import com.cydavo.app.user.realtrade.ChooseTradersActivity;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ImageSizeUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.NotifyTextView;
import com.cydavo.app.views.RedDotNumImageView;
import com.cydavo.app.views.TipTextView;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.app.views.WVScrollView;
import com.cydavo.common.base.RequestException;

/**
 * Extends the swipe-refresh base, and every clickable view it binds routes its clicks to onClick.
 */
public class MineFragment2 extends SwipeRefreshFragment implements View.OnClickListener {

    /**
     * Maps each menu row's view id to its label and icon resources. bindHeaderViews walks it with
     * keyAt/valueAt, so rows are visited in ascending id order, and it keeps the holder of the
     * message row for badge updates.
     */
    private static final SparseArray<MineItemData> menuItems = new SparseArray<MineItemData>();

    static {
        menuItems.put(R.id.mine_item_real_trade, new MineItemData(R.string.real_trade, R.drawable.ic_me_real_trade));
        menuItems.put(R.id.mine_item_simulate_trade, new MineItemData(R.string.simulate_trade, R.drawable.ic_me_simulate_trade));
        menuItems.put(R.id.mine_item_message, new MineItemData(R.string.message_alert, R.drawable.ic_mine_notice));
        menuItems.put(R.id.mine_item_invite_friend, new MineItemData(R.string.invite_friend, R.drawable.ic_me_invite));
    }

    @Override
    protected Object loadData() throws RequestException {
        return fetchUser();
    }

    /**
     * Initial load and pull-to-refresh issue the same region-scoped request, since fetchUserRemote
     * only delegates to fetchUser.
     */
    @Override
    protected Object loadRefreshData() throws RequestException {
        return fetchUserRemote();
    }

    /**
     * A null detail, or one whose isOk() is false, counts as empty.
     */
    @Override
    protected boolean isEmptyData(Object data) {
        UserDetail detail = (UserDetail) data;
        return isUserResultEmpty(detail);
    }

    @Override
    protected void onLoadSuccess(Object data) {
        UserDetail detail = (UserDetail) data;
        updateUser(detail);
    }

    /**
     * Routed through applyRemoteUser, which still runs the base class's refresh handling before
     * rebinding.
     */
    @Override
    protected void onRefreshSuccess(Object data) {
        UserDetail detail = (UserDetail) data;
        applyRemoteUser(detail);
    }

    public static MineFragment2 newInstance() {
        return new MineFragment2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseFloatTitle(true);
    }

    @Override
    protected int getLoadingLayoutId() {
        return super.getLoadingLayoutId();
    }

    /**
     * Assigned in createMainView; onFragmentVisible waits for it to be non-null before binding the
     * header views.
     */
    WVScrollView scrollView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentUser = LoginUserManager.getInstance().getLoginUser();
        avatarOptions = ImageLoaderUtils.getRoundedOptions(getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
        bannerOptions = ImageLoaderUtils.getImageOptions(R.drawable.user_banner_defualt, 0);
        headerHeight = getResources().getDimensionPixelSize(R.dimen.mine_header_height);
        bannerHeight = getResources().getDimensionPixelSize(R.dimen.user_banner_height);
        // Seeded through the same normalizeTabIndex helper that onActivityResult uses. fetchUser
        // and formatCurrency both read this value.
        simulateHoldCount = SimulateTradeHoldActivity.normalizeTabIndex(MultiUserPrefs.getPrefs().getSimulateTradeRegion());
        int textHeight = AppUtils.dpToPx(activity, 40);
        // Top padding for the refresh layout, set from a 40dp-high strip within the banner. For
        // example, a 400px banner with 120px of text (40dp at 3x density) gives 140px.
        int pull_len = (bannerHeight - textHeight) / 2;
        refreshLayout.setPadding(0, pull_len, 0, 0);
        ViewCompatUtils.setBackgroundCompat(getRootView(), getResources().getDrawable(R.drawable.app_bg));
        // Has no effect on a first creation, because headerBound is still false; it only applies
        // once the header views exist.
        bindCachedUser();
    }

    /**
     * Non-null exactly while registered, which lets registerUserReceiver run on every visibility
     * without registering twice.
     */
    private UserInfoReceiver receiver;

    private void registerUserReceiver() {
        if (activity != null && receiver == null) {
            receiver = new UserInfoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cydavo.action.user_info_edit");
            filter.addAction("com.cydavo.poll_result");
            filter.addAction("com.cydavo.action.user_relationship_change");
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        }
    }

    private void unregisterUserReceiver() {
        if (receiver != null) {
            // Cleared after unregistering, so the next registerUserReceiver call creates and
            // registers a fresh receiver.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Header views are bound only once, and only after createMainView has produced scrollView.
        // bindHeaderViews must come before refreshUserInfo because the bind methods dereference
        // those views.
        if (scrollView != null && !headerBound) {
            headerBound = true;
            bindHeaderViews(scrollView);
            refreshUserInfo();
            // 还原绑定用户绑定
            bindCachedUser();
        }
        // Registered on each visibility and removed again in onStop.
        registerUserReceiver();
        // Once a first load has finished, each later visibility triggers a refresh unless a load
        // is in flight.
        if (dataLoaded && !loading) {
            requestRefresh();
        }
    }

    private void refreshUserInfo() {
        // Reads the profile that onStop saved under the same key. It is shown only when it equals
        // the login user; otherwise the login user's own fields are bound.
        cachedUser = (UserProfile2) CacheManager.loadObject(activity, "mine_user");
        if (currentUser.equals(cachedUser)) {
            bindUserInfo(cachedUser);
            bindSimulateBrief(cachedUser);
        } else {
            bindUserInfo(currentUser);
            bindSimulateBrief(currentUser);
        }
        // Poll counts come from PollManager's cache for this user. With no cached entry, the badge
        // views keep their current state.
        PollData cachedEntry = PollManager.getInstance().getCachedEntry(currentUser);
        if (cachedEntry != null) {
            bindPollStats(cachedEntry);
        }
        // The unread count is only read when the host is HomeTabActivity.
        if (activity instanceof HomeTabActivity) {
            setMessageBadge(((HomeTabActivity) activity).getUnreadMessageCount());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pending flags from screens this fragment opened are handled first, so returning from the
        // fans or friends list can trigger the update check.
        handlePendingActions();
        // Data is requested only while the tab is visible to the user and no load is running.
        if (userVisible && !loading) {
            requestData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterUserReceiver();
        // 保存缓存
        if (cachedUser != null) {
            // Saved under the key refreshUserInfo reads, so that profile can be restored the next
            // time the header is bound.
            CacheManager.saveObject(activity, cachedUser, "mine_user");
        }
    }

    /**
     * 标记是否由查看粉丝列表进入
     */
    private boolean fansClicked = false;
    /**
     * 标记是否由查看好友列表进入
     */
    private boolean friendsClicked = false;
    /**
     * 标记是否需要刷新买入提醒数，默认为false
     */
    private boolean refreshPending = false;
    /**
     * Set once the header views are bound; it guards bindCachedUser and the one-time binding in
     * onFragmentVisible.
     */
    private boolean headerBound = false;
    /**
     * 上次模拟交易持仓的地区
     */
    private int simulateHoldCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34 is the request code openSimulateTrade uses. On RESULT_OK, the returned "position"
        // becomes the region index for the next fetchUser call and the currency format.
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                int mode = data.getIntExtra("position", 0);
                simulateHoldCount = SimulateTradeHoldActivity.normalizeTabIndex(mode);
            }
        }
    }

    /**
     * 设置提醒消息的个数，显示在item的右边
     *
     * @param badge 可见数
     */
    public void setMessageBadge(int badge) {
        // Has no effect until bindHeaderViews has captured the message row. Counts above 99 show
        // "99+" (e.g. 150), counts from 1 to 99 show the number, and zero or a negative count
        // hides the tip and clears its text and dot.
        if (messageItem != null && messageItem.tipView != null) {
            messageItem.tipView.setVisibility(badge > 0 ? View.VISIBLE : View.GONE);
            if (badge > 99) {
                messageItem.tipView.setBadgeText(String.valueOf("99+"));
            } else {
                if (badge > 0)
                    messageItem.tipView.setBadgeText(String.valueOf(badge));
                else {
                    messageItem.tipView.setBadgeText(null);
                    messageItem.tipView.setDotVisible(false);
                }
            }
        }
    }

    /**
     * Opacity is -currentScrolledDistance / totalScrollDistance, capped at 1. For example, total
     * 400 and current -100 give 0.25 and a background alpha of 63. createHeaderView calls this
     * with (1, 0), so the bar starts fully transparent.
     */
    void updateTitleAlpha(float totalScrollDistance, float currentScrolledDistance) {
        if (titleBar != null) {
            float alpha;
            alpha = -currentScrolledDistance / totalScrollDistance;
            alpha = alpha > 1.0f ? 1.0f : alpha;
            int bgAlpha = (int) (255 * alpha);
            titleBackground.setAlpha(bgAlpha);
            // 动态更新下标题栏Title的透明度
            setTitleAlpha(alpha);
        }
    }

    /**
     * Gives the title text and logo the same alpha as the background.
     */
    protected void setTitleAlpha(float alpha) {
        if (titleText != null) {
            titleText.setAlpha(alpha);
        }
        titleLogo.setAlpha(alpha);
    }

    /**
     * Left empty, so nothing is shown when the base class asks for a reload view.
     */
    @Override
    protected void showReload() {
    }

    /**
     * 处理页面返回的跳转
     */
    private void handlePendingActions() {
        // checkUpdate ends up holding the canShowPending result of the last flag that was set.
        // With no flag set, no update check is made.
        boolean checkUpdate = false;
        if (refreshPending) {
            refreshPending = false;
            refreshPendingCount();
            checkUpdate = canShowPending();
        }
        if (fansClicked) {
            fansClicked = false;
            checkUpdate = canShowPending();
        }
        if (friendsClicked) {
            friendsClicked = false;
            checkUpdate = canShowPending();
        }
        // The cast relies on the instanceof check inside canShowPending. For example, returning
        // from the fans list while friendCount is 2 leaves checkUpdate false.
        if (checkUpdate) {
            HomeTabCallback app = (HomeTabCallback) activity;
            app.checkAppUpdate();
        }
    }

    /**
     * 只有在买入提醒、新粉丝、好友都没有新数的情况下才返回true
     */
    private boolean canShowPending() {
        // The counts come from bindPollStats and refreshPendingCount, and are reset by openFans
        // and openFriends.
        return activity instanceof HomeTabCallback && purchaseDoneCount <= 0 && newFansCount <= 0 && friendCount <= 0;
    }

    /**
     * 重新读取买入提醒数
     */
    private void refreshPendingCount() {
        // Reads the value that bindPollStats writes back to prefs, so the two stay in step.
        purchaseDoneCount = AppPrefs.getPrefs().getSuspenseOrderNum();
        if (settingIcon != null) {
            settingIcon.setCount(purchaseDoneCount);
        }
    }

    /* 标题栏 */
    View titleBar;
    private TextView titleText;
    private ImageView titleLogo;
    /**
     * 右侧搜索按钮
     */
    private ImageView rightIcon;
    /**
     * 设置按钮，支持显示带数字红点的图标
     */
    private RedDotNumImageView settingIcon;
    private ColorDrawable titleBackground;

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated separately from the main view. Its lines are hidden, and both right-hand icons
        // route their clicks to onClick.
        titleBar = inflater.inflate(R.layout.main_title_bar_with_notify, container, false);
        LineRelativeLayout lineBar = (LineRelativeLayout) titleBar;
        lineBar.setShowLines(false);
        titleBar.setClickable(true);
        titleText = (TextView) ViewInjector2.findView(titleBar, R.id.title_bar_title_tv);
        titleLogo = (ImageView) ViewInjector2.findView(titleBar, R.id.title_bar_logo);
        settingIcon = (RedDotNumImageView) ViewInjector2.findView(titleBar, R.id.title_bar_right_iv_2);
        settingIcon.setImageResource(R.drawable.iv_setting_selector);
        rightIcon = (ImageView) ViewInjector2.findView(titleBar, R.id.title_bar_right_iv);
        settingIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        TextView titleText = (TextView) ViewInjector2.findView(titleBar, R.id.title_bar_title_tv);
        titleText.setText(R.string.me);
        // Keeping a reference to this drawable lets updateTitleAlpha change only the background's
        // alpha, leaving the bar view's own alpha alone.
        titleBackground = new ColorDrawable(Color.parseColor("#56aced"));
        ViewCompatUtils.setBackgroundCompat(titleBar, titleBackground);
        // 更新标题栏透明度
        updateTitleAlpha(1.0f, 0.0f);
        return titleBar;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (WVScrollView) inflater.inflate(R.layout.fragment_mine, container, false);
        scrollView.setOnScrollChangedListener(new HeaderScrollListener(this));
        // Only headerView is looked up here; its child views are bound later, in bindHeaderViews,
        // on first visibility.
        headerView = ViewInjector2.findView(scrollView, R.id.mine_header);
        return scrollView;
    }

    View headerView;
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    private com.nostra13.universalimageloader.core.DisplayImageOptions bannerOptions;
    /**
     * Starts as the dimension value. HeaderScrollListener then overwrites it with the remaining
     * header height, or with 0 once the header has scrolled under the title bar.
     */
    int headerHeight;
    /**
     * Banner height in pixels, used both as the full fade distance and to compute the refresh
     * padding.
     */
    int bannerHeight;

    private ImageView avatarView;
    private ImageView headerBackground;
    private ImageView authMarkView;
    private TextView nameText;
    private TextView signatureText;
    private TextView friendCountText;
    private TextView followCountText;
    private TextView fansCountText;
    private NotifyTextView friendNotifyText;
    private NotifyTextView fansNotifyText;

    /**
     * Header children are found under headerView, while the simulate summary and the menu rows are
     * found under the passed scroll view; all of them route clicks to onClick.
     */
    private void bindHeaderViews(View scrollView1) {
        avatarView = (ImageView) ViewInjector2.findView(headerView, R.id.header_user_avatar_iv);
        headerBackground = (ImageView) ViewInjector2.findView(headerView, R.id.header_user_background_iv);
        authMarkView = (ImageView) ViewInjector2.findView(headerView, R.id.header_user_auth_mark_tv);
        nameText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_name);
        signatureText = (TextView) ViewInjector2.findView(headerView, R.id.header_user_signature);
        friendCountText = (TextView) ViewInjector2.findView(headerView, R.id.mine_friend_tv);
        followCountText = (TextView) ViewInjector2.findView(headerView, R.id.mine_follow_tv);
        fansCountText = (TextView) ViewInjector2.findView(headerView, R.id.mine_fans_tv);
        friendNotifyText = (NotifyTextView) ViewInjector2.findView(headerView, R.id.mine_friend_text);
        fansNotifyText = (NotifyTextView) ViewInjector2.findView(headerView, R.id.mine_fans_text);
        // 设置监听
        avatarView.setOnClickListener(this);
        View homepage = ViewInjector2.findView(headerView, R.id.header_user_homepage_iv);
        homepage.setOnClickListener(this);
        ViewInjector2.findView(headerView, R.id.mine_friend).setOnClickListener(this);
        ViewInjector2.findView(headerView, R.id.mine_follow).setOnClickListener(this);
        ViewInjector2.findView(headerView, R.id.mine_fans).setOnClickListener(this);
        // simulateBrief is created here, so bindSimulateBrief must not run before this method.
        simulateBrief = new SimulateBriefHolder();
        View simulate = ViewInjector2.findView(scrollView1, R.id.mine_item_simulate_brif);
        simulateBrief.root = simulate;
        simulateBrief.roiAllText = (TextView) ViewInjector2.findView(simulate, R.id.mine_simulate_brif_roi_all_tv);
        simulateBrief.pointAllText = (TextView) ViewInjector2.findView(simulate, R.id.mine_simulate_brif_point_all_tv);
        simulateBrief.holdPercentText = (TextView) ViewInjector2.findView(simulate, R.id.mine_simulate_brif_hold_percent_tv);
        simulateBrief.todayRoiText = (TextView) ViewInjector2.findView(simulate, R.id.mine_simulate_brif_today_roi_tv);
        simulateBrief.root.setOnClickListener(this);
        // 绑定菜单项
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            int id = menuItems.keyAt(i);
            MineItemData data = menuItems.valueAt(i);
            MineItemHolder holder = new MineItemHolder();
            View item = ViewInjector2.findView(scrollView1, id);
            item.setOnClickListener(this);
            holder.nameText = (TextView) ViewInjector2.findView(item, R.id.item_mine_name);
            holder.icon = (ImageView) ViewInjector2.findView(item, R.id.item_mine_ic);
            holder.newIcon = (ImageView) ViewInjector2.findView(item, R.id.item_mine_new_ic);
            holder.tipView = (TipTextView) ViewInjector2.findView(item, R.id.item_mine_tip);
            holder.nameText.setText(data.nameRes);
            holder.icon.setImageResource(data.iconRes);
            if (id == R.id.mine_item_message) {
                messageItem = holder;
            }
        }
    }

    private UserProfile2 currentUser;
    private UserProfile2 cachedUser;

    /**
     * Requires bindHeaderViews to have run. Counts are shown as plain integers, and only verify ==
     * 1 shows the verified mark.
     */
    private void bindUserInfo(UserProfile2 userInfo) {
        String avatar = ImageSizeUtils.getAvatarUrl(userInfo.picture);
        String headerUrl = ImageSizeUtils.getBannerUrl(userInfo.bgPicture);
        ImageLoaderUtils.loadAvatar(avatarView, avatar, avatarOptions);
        ImageLoaderUtils.loadImage(headerBackground, headerUrl, bannerOptions);
        nameText.setText(userInfo.nickname);
        signatureText.setText(userInfo.signature);
        fansCountText.setText(String.valueOf(userInfo.fans));
        followCountText.setText(String.valueOf(userInfo.follow));
        friendCountText.setText(String.valueOf(userInfo.friend));
        // 大v认证显示判断
        if (userInfo.verify == 1) {
            authMarkView.setVisibility(View.VISIBLE);
        } else {
            authMarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached profile of the login user once the header views are bound; before that it
     * does nothing.
     */
    private void bindCachedUser() {
        if (headerBound && simulateBrief != null && cachedUser != null && currentUser.equals(cachedUser)) {
            bindUserInfo(cachedUser);
            bindSimulateBrief(cachedUser);
        }
    }

    // 提醒消息菜单项和模拟交易摘要信息
    private MineItemHolder messageItem;
    /**
     * Null until bindHeaderViews runs; bindCachedUser tests it before binding.
     */
    private SimulateBriefHolder simulateBrief;

    /**
     * 更新模拟交易简述
     */
    private void bindSimulateBrief(UserProfile2 info) {
        // Points are formatted with 0 decimals and then given the currency of the current region
        // index. Both ROI values use a signed percent with 2 decimals and are coloured by sign.
        simulateBrief.pointAllText.setText(
                NumberFormats.formatCurrency(NumberFormats.formatNumber(info.pointAll, 0), simulateHoldCount));
        simulateBrief.roiAllText.setText(NumberFormats.formatSignedPercent(info.roiAll, 2));
        simulateBrief.holdPercentText.setText(NumberFormats.formatPercent(info.capPer));
        simulateBrief.todayRoiText.setText(NumberFormats.formatSignedPercent(info.tdEarnPer, 2));
        // 总收益和今日盈亏按涨跌设置颜色
        StockViews.setChangeTextColor(simulateBrief.roiAllText, info.roiAll);
        StockViews.setChangeTextColor(simulateBrief.todayRoiText, info.tdEarnPer);
    }

    private void bindPollStats(PollData poll) {
        // These counts feed canShowPending, so new fans or friends block the app-update check.
        newFansCount = poll.getNewFansCount();
        friendCount = poll.getFriendCount();
        int suspenseOrderNum = poll.getPurchaseDone();
        // 设置Tip
        if (fansNotifyText != null) {
            fansNotifyText.setCount(newFansCount);
        }
        if (settingIcon != null) {
            settingIcon.setCount(suspenseOrderNum);
        }
        if (friendNotifyText != null) {
            friendNotifyText.setCount(friendCount);
        }
        // Prefs are written only when the polled count differs from the in-memory one. For
        // example, an in-memory 3 and a polled 5 writes 5, so refreshPendingCount later reads the
        // same figure.
        if (suspenseOrderNum != purchaseDoneCount) {
            AppPrefs.getPrefs().setSuspenseOrderNum(suspenseOrderNum);
            purchaseDoneCount = suspenseOrderNum;
        }
    }

    /**
     * Label and icon resource pair for one menu row.
     */
    static class MineItemData {
        int nameRes;
        int iconRes;

        MineItemData(int nameRes, int iconRes) {
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    /**
     * View references for one menu row, filled in bindHeaderViews; only the message row's holder
     * is kept afterwards.
     */
    static class MineItemHolder {
        TextView nameText;
        ImageView icon;
        /**
         * new 标记图标
         */
        ImageView newIcon;
        /**
         * 右侧的提示数
         */
        TipTextView tipView;
    }

    /**
     * Views of the simulated-trade summary card, filled by bindSimulateBrief.
     */
    static class SimulateBriefHolder {
        View root;
        TextView pointAllText;
        TextView roiAllText;
        TextView holdPercentText;
        TextView todayRoiText;
    }

    /**
     * 买入完成的提醒数
     */
    private int purchaseDoneCount;
    /**
     * New-fan and friend counts from the last poll; openFans and openFriends reset them to 0.
     */
    private int newFansCount;
    private int friendCount;

    /**
     * Requests the user's basic info for the current region index. A RequestException propagates
     * to the base class's load handling.
     */
    protected UserDetail fetchUser() throws RequestException {
        return UserApi.getUserBasicInfoByRegion(currentUser.uid, simulateHoldCount);
    }

    protected boolean isUserResultEmpty(UserDetail data) {
        return data == null || !data.isOk();
    }

    protected void updateUser(UserDetail result) {
        // Empty results, or a result with no user, leave the current display and cache unchanged.
        if (isUserResultEmpty(result) || result.getUser() == null) {
            return;
        }
        // The fetched profile becomes cachedUser, which onStop persists, and it also replaces the
        // login user.
        cachedUser = result.getUser();
        // 保留原来登录用户的此字段
        cachedUser.isMoneyAllot = LoginUserManager.getInstance().getLoginUser().isMoneyAllot;
        LoginUserManager.getInstance().setLoginUser(cachedUser);
        bindUserInfo(cachedUser);
        bindSimulateBrief(cachedUser);
    }


    @Override
    protected void showEmptyResDefault(int emptyResId) {
        // do nothing
    }

    protected UserDetail fetchUserRemote() throws RequestException {
        return fetchUser();
    }

    protected void applyRemoteUser(UserDetail result) {
        // Base refresh handling runs first; then the result is bound the same way as in the
        // initial load.
        super.onRefreshSuccess(result);
        updateUser(result);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any navigation.
        if (UiHelper.isRepeatedClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.mine_item_real_trade:
                openRealTrade();
                break;
            case R.id.mine_item_simulate_trade:
            // The simulate menu row and the summary card open the same screen.
            case R.id.mine_item_simulate_brif:
                openSimulateTrade();
                break;
            case R.id.mine_item_message:
                openMessages();
                break;
            case R.id.mine_item_invite_friend:
                openInvite();
                break;
            case R.id.header_user_avatar_iv:
                openAvatar();
                break;
            case R.id.mine_friend:
                openFriends();
                break;
            case R.id.mine_follow:
                openFollowing();
                break;
            case R.id.mine_fans:
                openFans();
                break;
            case R.id.header_user_homepage_iv:
                openHomepage();
                break;
            case R.id.title_bar_right_iv:
                openSearch();
                break;
            case R.id.title_bar_right_iv_2:
                openSettings();
                break;
        }
    }

    private void openAvatar() {
        // Shows the login user's picture at HD avatar size, with avatarView as the source view.
        String profileImage = currentUser.picture;
        Navigator.openPhotoViewer(getActivity(), avatarView,
                profileImage, ImageInfo.ImageType.AVATAR_HD);
    }

    private void openFriends() {
        // Clears the count and badge locally and sets friendsClicked, so the next onStart can run
        // the update check if nothing else is pending.
        friendCount = 0;
        friendsClicked = true;
        friendNotifyText.setCount(friendCount);
        Navigator.openFriendsList(activity, currentUser);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "朋友");
    }

    private void openFollowing() {
        Navigator.openFollowList(activity, currentUser);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "关注");
    }

    private void openFans() {
        // Same as openFriends, but for the new-fan count and fansClicked.
        newFansCount = 0;
        fansClicked = true;
        fansNotifyText.setCount(newFansCount);
        Navigator.openFansList(activity, currentUser);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "粉丝");
    }

    private void openHomepage() {
        Navigator.openUserProfile(activity, currentUser);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "个人主页");
    }

    private void openSettings() {
        openActivity(SettingActivity.class);
    }

    private void openSearch() {
        openActivity(SearchActivity.class);
        Analytics.onEventWithLabel(activity, "enter_search", "我");
    }

    private void openRealTrade() {
        // A cached TraderInfo opens the trading web page directly; anything else, including no
        // cache entry, opens the trader chooser. The analytics event is logged in either case.
        Object object = CacheManager.loadObject(getActivity(), "huaxi_trader");
        if (object instanceof TraderInfo) {
            TraderInfo traderInfo = (TraderInfo) object;
            Navigator.openRealTradeWeb(getActivity(), traderInfo);
        } else {
            openActivity(ChooseTradersActivity.class);
        }
        Analytics.onEventWithLabel(activity, "my_tab_stat", "实盘交易");
    }

    private void openSimulateTrade() {
        // Users who are not logged in skip the screen, but the analytics event is still logged.
        // Request code 34 is matched in onActivityResult.
        if (Navigator.ensureLoggedIn(activity)) {
            Intent intent = new Intent(activity,
                    SimulateTradeHoldActivity.class);
            startActivityForResult(intent,
                    34);
        }
        Analytics.onEventWithLabel(activity, "my_tab_stat", "模拟交易");
    }

    private void openMessages() {
        openActivity(MessageActivity.class);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "提醒消息");
    }

    private void openInvite() {
        openActivity(InviteFriendsActivity.class);
        Analytics.onEventWithLabel(activity, "my_tab_stat", "邀请好友");
    }

    /**
     * Registered from onFragmentVisible until onStop. Profile edits and relationship changes
     * trigger a server refresh, while poll results rebind the counts from PollManager's cache.
     */
    class UserInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cydavo.action.user_info_edit".equals(action)
                    || "com.cydavo.action.user_relationship_change".equals(action)) {
                requestRefresh();
            } else if ("com.cydavo.poll_result".equals(action)) {
                PollData poll = PollManager.getInstance().getCachedEntry(currentUser);
                if (poll != null) {
                    bindPollStats(poll);
                }
            }
        }
    }
}
