/*
 * Hosts the simulated-trading holdings screen, whose title bar opens a drop-down of three market
 * regions. Picking a region runs selectTab, which swaps the matching fragment into content_frame,
 * logs an analytics event and hides the quick trade bar. The chosen index is restored from
 * MultiUserPrefs in onCreate, returned to the caller under "position" when the activity finishes,
 * and written back to the preferences in onDestroy. The buy and sell buttons on the quick trade
 * bar open the trade screens directly.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ViewInjector2;

public class SimulateTradeHoldActivity extends BaseActivity implements View.OnClickListener {


    public static class TradeHoldState {
        public static int selectedTab = 0;
    }

    private UserProfile2 currentUser;
    /**
     * Records whether the quick trade bar was last shown, so show and hide start an animation only
     * when the state actually changes; it starts out false.
     */
    private boolean quickTradeBarVisible;
    /**
     * Region index matching a position in tabTitles; selectTab resets values past the last title
     * to 0.
     */
    int selectedIndex = 0;
    private String[] tabTitles = { "沪深模拟交易", "港股模拟交易", "美股模拟交易" };
    private View titleLayout;
    private ImageView titleArrow;
    /**
     * Created on the first title tap and reused afterwards, so its width, offset, adapter and
     * listeners are set up only once.
     */
    ListPopupWindow dropDownWindow;
    View quickTradeBar;
    private Button buyButton;
    private Button sellButton;

    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    
    /**
     * Maps 1 and 2 to themselves and every other value to 0, e.g. -1 or 7 become 0, so the result
     * is always a valid position among the three tabs.
     */
    public static int normalizeTabIndex(int tabIndex) {
        switch (tabIndex) {
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            return 0;
        }
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the title bar view itself is returned for the base
        // class to place.
        View view = inflater.inflate(R.layout.include_title_bar_drop_down, parent, false);
        titleLayout = ViewInjector2.findView(view, R.id.title_layout);
        titleLayout.setOnClickListener(this);
        titleArrow = (ImageView) ViewInjector2.findView(titleLayout, R.id.title_bar_title_arrow);
        return view;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_simulate_trade_hold, null);
        bindTitleBar(view);
        return view;
    }

    private void bindTitleBar(View mainView) {
        quickTradeBar = ViewInjector2.findView(mainView, R.id.quick_trade_bar);
        buyButton = (Button) ViewInjector2.findView(mainView, R.id.buy_stock_btn);
        sellButton = (Button) ViewInjector2.findView(mainView, R.id.sell_stock_btn);
        
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWokerThreadEnabled(false);
        super.onCreate(savedInstanceState);
        // Restores the region saved by onDestroy on a previous run.
        selectedIndex = MultiUserPrefs.getPrefs().getSimulateTradeRegion();
        currentUser = LoginUserManager.getInstance().getLoginUser();
        // selectTab runs before the animations below are loaded; its call to hideQuickTradeBar
        // starts nothing only because quickTradeBarVisible is still false at this point.
        selectTab(selectedIndex);
        showMainView();
        
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        slideInAnimation.setAnimationListener(new HoldAnimationListener(this));
        slideOutAnimation.setAnimationListener(new HoldAnimationEndListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_layout:
            showDropDown();
            break;
        case R.id.buy_stock_btn:
        {
            // Buy and sell both open with a fresh WatchlistStock whose fields are not set here,
            // and log under their own event names with the same label.
            Navigator.openBuy(this, new WatchlistStock());
            Analytics.onEventWithLabel(this, "buy", "模拟炒股入口");
        }
            break;
        case R.id.sell_stock_btn:
        {
            Navigator.openSell(this, new WatchlistStock());
            Analytics.onEventWithLabel(this, "sell", "模拟炒股入口");
        }
            break;
        default:
            break;
        }
    }

    private void showDropDown() {
        if (dropDownWindow == null) {
            dropDownWindow = new ListPopupWindow(this);
            dropDownWindow.setAnchorView(titleLayout);
            dropDownWindow
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_selector));
            // The popup is a fixed 200dp wide; the offset centres it under the title, e.g. a 300px
            // title with a 400px popup gives (300 - 400) * 0.5 = -50px. The title width is read
            // only on this first opening.
            int screenWidth = AppUtils.dpToPx((Context) this, 200);
            int anchorWidth = titleLayout.getWidth();
            dropDownWindow.setWidth(screenWidth);
            dropDownWindow.setHorizontalOffset((int) ((anchorWidth - screenWidth) * 0.5));
            dropDownWindow.setAdapter(new HoldTitleAdapter(this, this, tabTitles,
                    R.layout.pop_up_title_item));
            dropDownWindow.setOnItemClickListener(new HoldPopupItemClickListener(this));
            dropDownWindow.setOnDismissListener(new HoldPopupDismissListener(this));
        }
        // Points the arrow up while the list is open.
        setArrowUp(true);
        dropDownWindow.show();
        // ListPopupWindow creates its list view only on show(), so the divider can be styled only
        // after that call.
        ListView listView = dropDownWindow.getListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.line0_color)));
        listView.setDividerHeight(1);
    }
    
    /**
     * Clears the visible flag and runs slideInAnimation on the bar; does nothing if the bar is
     * already marked hidden.
     */
    void hideQuickTradeBar() {
        if (this.quickTradeBarVisible) {
            this.quickTradeBarVisible = false;
            quickTradeBar.startAnimation(slideInAnimation);
        }
    }
    
    /**
     * Sets the visible flag and runs slideOutAnimation on the bar; does nothing if the bar is
     * already marked shown.
     */
    void showQuickTradeBar() {
        if (!this.quickTradeBarVisible) {
            this.quickTradeBarVisible = true;
            quickTradeBar.startAnimation(slideOutAnimation);
        }
    }

    void setArrowUp(boolean up) {
        titleArrow.setImageResource(up ? R.drawable.arrow_up : R.drawable.ic_pulldown_list);
    }

    /**
     * Resets only values past the last title, e.g. 3 becomes 0, then sets the title and replaces
     * whatever fragment sits in content_frame. Regions 1 and 2 share UserSimulateTradeFragment,
     * which gets its region code and is marked visible before the transaction adds it.
     */
    void selectTab(int position) {
        this.selectedIndex = position;
        if (selectedIndex > tabTitles.length - 1) {
            selectedIndex = 0;
        }
        setTitleText(tabTitles[selectedIndex]);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (selectedIndex) {
        case 0:
        {
            fragmentTransaction.replace(R.id.content_frame, TradeHoldTabFragment.newInstance());
            Analytics.onEventWithLabel(this, "my_trade_stat", "沪深");
        }
            break;
        case 1:
        {
            UserSimulateTradeFragment fragment = UserSimulateTradeFragment.newInstance(currentUser,
                    1);
            fragment.onVisibleChanged(true);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            Analytics.onEventWithLabel(this, "my_trade_stat", "港股");
        }
            break;
        case 2:
        {
            UserSimulateTradeFragment fragment = UserSimulateTradeFragment.newInstance(currentUser,
                    2);
            fragment.onVisibleChanged(true);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            Analytics.onEventWithLabel(this, "my_trade_stat", "美股");
        }
            break;
        default:
            break;
        }
        // Every tab switch, including the first one from onCreate, commits the new fragment and
        // then ends with the quick trade bar hidden.
        fragmentTransaction.commit();
        hideQuickTradeBar();
    }

    @Override
    public void finish() {
        // Hands the final region index back to the caller as the "position" extra with RESULT_OK
        // whenever the activity closes through finish().
        Intent intent = new Intent();
        intent.putExtra("position", selectedIndex);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here is what lets the next onCreate reopen this region.
        MultiUserPrefs.getPrefs().setSimulateTradeRegion(selectedIndex);
    }
}
