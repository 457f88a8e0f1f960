package com.cydavo.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cydavo.R;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.app.entry.PollData;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.game.PracticeFragment;
import com.cydavo.app.info.InformationFragment;
import com.cydavo.app.market.MarketMainFragment;
import com.cydavo.app.market.adapter.TitledPagerAdapter;
import com.cydavo.app.message.MessageManager;
import com.cydavo.app.mine.MineFragment;
import com.cydavo.app.mine.MineFragment2;
import com.cydavo.app.poll.PollManager;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.rank.HuntingStockFragment;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.IconTabItem;
import com.cydavo.app.views.dialog.NotLoginGuideDialog;
import com.cydavo.common.base.BaseFragment;
import com.cydavo.common.utils.Logger;

import java.util.ArrayList;

/**
 * Main tab screen: a non-swipeable pager of five fragments switched by a radio group, plus badges
 * driven by poll data and messages.
 */
public class HomeTabActivity extends BaseHomeActivity implements RadioGroup.OnCheckedChangeListener, HomeTabListener, HomeTabCallback {

    private SwipeViewPager viewPager;
    private BaseFragment marketFragment;
    private InformationFragment infoFragment;
    private BaseFragment rankFragment;
    private BaseFragment gameFragment;
    private MineFragment2 mineFragment;
    /**
     * These counters are written on the background thread for message 25 and in handleBroadcast,
     * then read on the UI thread for message 26.
     */
    private int unreadMessageCount;
    private int newFansCount;
    private int purchaseDoneCount;
    private int friendCount;
    private UserProfile3 currentUser;
    private int unreadInfoCount;

    private boolean alarmActive = false;
    private NotLoginGuideDialog tipDialog;

    RadioGroup tabGroup;
    private IconTabItem marketTab, mineTab,infoTab;
    private TitledPagerAdapter pagerAdapter;
    int currentTabId = R.id.main_tab_market;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        initViews();
        initFragments();
        if (loggedIn) {
            checkMessages();
            PollManager.getInstance().startPoll();
        }
        // Set after polling starts; a poll broadcast that arrives before this line looks up the
        // cached entry with a null user.
        currentUser = LoginUserManager.getInstance().getLoginUser();
    }

    private void initViews() {
        viewPager = (SwipeViewPager) findView(R.id.main_viewPager);
        tabGroup = (RadioGroup) findView(R.id.main_tab_group);
        mineTab = (IconTabItem) findView(R.id.main_tab_mine);
        marketTab = (IconTabItem) findView(R.id.main_tab_market);
        infoTab = (IconTabItem) findView(R.id.main_tab_information);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void initFragments() {
        // Reuses fragments the manager restored after recreation, so no duplicates are added. A
        // new instance is made only when none is found.
        marketFragment = Navigator.findFragment(this, MarketMainFragment.class);
        infoFragment = (InformationFragment) Navigator.findFragment(this, InformationFragment.class);
        rankFragment = Navigator.findFragment(this, HuntingStockFragment.class);
        gameFragment = Navigator.findFragment(this, PracticeFragment.class);
        if (marketFragment == null) {
            marketFragment = MarketMainFragment.newInstance();
        }
        if (infoFragment == null) {
            infoFragment = InformationFragment.newInstance();
        }
        if (rankFragment == null) {
            rankFragment = HuntingStockFragment.newInstance();
        }
        if (gameFragment == null) {
           gameFragment = PracticeFragment.newInstance();
        }
        ArrayList fragments = new ArrayList();
        fragments.add(marketFragment);
        fragments.add(infoFragment);
        fragments.add(rankFragment);
        fragments.add(gameFragment);
        // Slot 4 holds a different fragment class depending on login state; mineFragment stays
        // null when logged out and badge code checks for that.
        if (loggedIn) {
            mineFragment = (MineFragment2) Navigator.findFragment(this, MineFragment2.class);
            if (mineFragment == null) {
                mineFragment = MineFragment2.newInstance();
            }
            fragments.add(mineFragment);
        } else {
            MineFragment newMine = (MineFragment) Navigator.findFragment(this, MineFragment.class);
            if (newMine == null) {
                newMine = MineFragment.newInstance();
            }
            fragments.add(newMine);
        }
        pagerAdapter = new TitledPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeEnabled(false);
        // A limit of 4 keeps all five pages alive, so switching tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(4);
        tabGroup.check(R.id.main_tab_market);
        // Set after check(), because onCheckedChanged returns early when checkedId equals
        // currentTabId.
        currentTabId = R.id.main_tab_market;
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        if (msg.what == 25) {
            // 更新轮询数据
            unreadInfoCount = MessageManager.getInstance().getUnreadCount();
            unreadMessageCount = MessageManager.getInstance().countMessages();
            sendEmptyUiMessage(26);
        } else {
            super.handleBackgroundMessage(msg);
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        if (msg.what == 26) {
            refreshMineBadge();
            refreshInfoBadge();
        } else {
            super.handleUiMessage(msg);
        }
    }

    /**
     * Tab change listener
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int pos = 0;
        // Skips re-selecting the current tab, which includes the programmatic check made in
        // initFragments.
        if (checkedId == currentTabId) {
            return;
        }
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        String tag = null;
        if (button.isChecked()) {
            switch (checkedId) {
            case R.id.main_tab_market:
                pos = 0;
                tag = "行情";
                break;
            case R.id.main_tab_information:
                tag = "资讯";
                pos = 1;
                break;
            case R.id.main_tab_social:
                if (loggedIn) {
                    clearStockAlarm();
                    pos = 2;
                    tag = "选股";
                } else {
                    // A logged-out user picking a protected tab gets the login dialog.
                    // currentTabId is left unchanged and the pager does not move.
                    showLoginTipDialog();
                    return;
                }
                break;
            case R.id.main_tab_practice:
                if (loggedIn) {
                    pos = 3;
                    tag = "练习";
                } else {
                    showLoginTipDialog();
                    return;
                }
                break;
            case R.id.main_tab_mine:
                pos = 4;
                tag = "我";
                break;
            }
        } else {
            return;
        }

        // The tab is recorded only after a successful switch, so a refused tab can be picked again
        // later.
        currentTabId = checkedId;
        viewPager.setCurrentItem(pos, false);
        if (tag != null) {
            Analytics.onEventWithLabel(HomeTabActivity.this, "main_tab_switch", tag);
        }
    }

    private void showLoginTipDialog() {
        if (tipDialog == null) {
            tipDialog = new NotLoginGuideDialog(this);
            tipDialog.setOnDismissListener(new TipDismissListener(this));
        }
        tipDialog.show();
    }

    private void clearStockAlarm() {
        Logger.info("HomeTabActivity", "clearStockAlarm ...");
        if (alarmActive) {
            MultiUserPrefs.getPrefs().setStockAlarm(false);
            marketTab.setShowBadge(false);
            alarmActive = false;
        }
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        // action is dereferenced without a null check, so every broadcast delivered here must
        // carry an action.
        if (action.equals("com.cydavo.action.edit_viewpoint")) {
            Logger.info("HomeTabActivity", "Recieve EditViewpoint Broadcast...");
            rankFragment.notifyFragments(17, intent);
        } else if (action.equals("com.cydavo.action.user_info_edit")) {
            Logger.info("HomeTabActivity", "Recieve EditUserInfo Broadcast...");
            rankFragment.notifyFragments(16, intent);
        } else if (action.equals("com.cydavo.poll_result")) {
            PollData pollData = PollManager.getInstance().getCachedEntry(currentUser);
            if (pollData != null) {
                Logger.info("HomeTabActivity", "Recieve poll data Broadcast... " + pollData);
                newFansCount = pollData.getNewFansCount();
                purchaseDoneCount = pollData.getPurchaseDone();
                friendCount = pollData.getFriendCount();
                sendEmptyBackgroundMessage(25);
            }
            scheduleUserRefresh();
        } else if ("com.cydavo.action.stock_alarm".equals(action)) {
            Logger.info("HomeTabActivity", "recieve stock alarm messsage...");
            MultiUserPrefs prefs = MultiUserPrefs.getPrefs();
            if (prefs.getStockAlarm() && !alarmActive) {
                // Page 2 is the stock-picking tab. Since the user is already on it, the flag is
                // cleared at once and no badge is shown.
                if (viewPager.getCurrentItem() == 2) {
                    prefs.setStockAlarm(false);
                } else {
                    marketTab.setShowBadge(true);
                    alarmActive = true;
                }
            }
        } else if ("com.cydavo.action.read_letter".equals(action)) {
            checkMessages();
        }else if ("com.cydavo.action.read_message".equals(action)) {
            checkMessages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 forwards only on RESULT_OK; request 2 forwards whatever came back, so data may
        // be null.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            data.getIntExtra("edit_type", 0);
            rankFragment.notifyFragments(17, data);
        } else if (requestCode == 2) {
            rankFragment.notifyFragments(16, data);
        }
    }

    @Override
    public void checkAppUpdate() {
        sendEmptyBackgroundMessage(15);
    }

    @Override
    public void clearMineBadge() {
        mineTab.setShowBadge(false);
    }
    
    private void refreshInfoBadge() {
        boolean showBadge = unreadInfoCount > 0;
        infoTab.setShowBadge(showBadge);
        if(infoFragment != null) {
            infoFragment.setNewsDot(showBadge);
        }
    }

    private void refreshMineBadge() {

        if (newFansCount > 0 || purchaseDoneCount > 0 || friendCount > 0 ) {
            mineTab.setShowBadge(true);
        } else {
            mineTab.setShowBadge(false);
        }

        if (unreadMessageCount > 0) {
            // Labels are capped for space: 150 shows "99+", while 7 shows "7".
            String label = unreadMessageCount > 99 ? "99+" : String.valueOf(unreadMessageCount);
            mineTab.setLabel(label);
        }else{
            mineTab.setLabel(null);
        }
        if (mineFragment != null) {
            mineFragment.setMessageBadge(unreadMessageCount);
        }
    }

    /**
     * 实时进行消息check
     */
    public void checkMessages() {
        sendEmptyBackgroundMessage(25);
    }
    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
    
    @Override
    public void onHomeTabSelected(){
        infoTab.setShowBadge(false);
    }
}
