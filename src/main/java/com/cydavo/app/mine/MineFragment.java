/*
 * Builds the "me" tab shown to a visitor who is not logged in: a title bar with settings and
 * search icons, login and register buttons, and trade entries whose text and icons come from the
 * static ITEMS table. Every clickable view shares this fragment as its listener, and onClick
 * dispatches on the view id. The base loading fragment's data hooks do no work here: loadData
 * returns null and isEmptyData reports it as non-empty.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseLoadingFragment;
import com.cydavo.app.search.SearchActivity;
import com.cydavo.app.setting.SettingActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.RedDotNumImageView;
import com.cydavo.app.views.TipTextView;
import com.cydavo.app.views.ViewCompatUtils;
import com.cydavo.common.base.RequestException;

/**
 * 我(主页)
 */
public class MineFragment extends BaseLoadingFragment implements View.OnClickListener {

    /**
     * Maps a view id in fragment_mine_air to its MineItemData (name string and icon drawable).
     * SparseArray iterates in ascending key order, so binding order follows the numeric id values,
     * not insertion order.
     */
    private static final SparseArray ITEMS = new SparseArray();

    // 设置按钮
    private RedDotNumImageView settingIcon;
    // 搜索按钮
    private ImageView searchIcon;

    // 条目id -> 名称和图标
    static {
        // Filled once when the class loads, before any instance can call bindItems.
        ITEMS.put(R.id.mine_item_real_trade,
                new MineFragment2.MineItemData(R.string.real_trade, R.drawable.ic_me_real_trade));
        ITEMS.put(R.id.mine_item_simulate_trade,
                new MineFragment2.MineItemData(R.string.simulate_trade,
                R.drawable.ic_me_simulate_trade));
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_title_bar_with_notify, container, false);
        // The cast requires the layout's root to be a LineRelativeLayout; turning its lines off
        // drops them from this title bar.
        LineRelativeLayout container_ = (LineRelativeLayout) view;
        container_.setShowLines(false);

        // The second right-hand slot holds the settings icon, and title_bar_right_iv beside it is
        // the search icon; onClick keys on these same ids.
        settingIcon = (RedDotNumImageView) ViewInjector2.findView(view, R.id.title_bar_right_iv_2);
        settingIcon.setImageResource(R.drawable.iv_setting_selector);

        // 右侧有两个button
        searchIcon = (ImageView) ViewInjector2.findView(view, R.id.title_bar_right_iv);
        settingIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        TextView titleTv = (TextView) ViewInjector2.findView(view, R.id.title_bar_title_tv);
        titleTv.setText(R.string.me);
        return view;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_air, container, false);
        bindItems(view);
        return view;
    }

    private void bindItems(View container) {
        // 登录
        ViewInjector2.findView(container, R.id.mine_air_login).setOnClickListener(this);
        ViewInjector2.findView(container, R.id.mine_air_register).setOnClickListener(this);

        // For each table entry, finds the item's container by id, makes it clickable, and sets its
        // name and icon from the entry.
        int itemCount = ITEMS.size();
        for (int i = 0; i < itemCount; i++) {
            int id = ITEMS.keyAt(i);
            MineFragment2.MineItemData item = (MineFragment2.MineItemData) ITEMS.valueAt(i);
            // The holder is only filled within this loop and is not stored, so the tip and
            // new-badge views are looked up but left untouched.
            MineFragment2.MineItemHolder holder = new MineFragment2.MineItemHolder();
            View itemContainer = ViewInjector2.findView(container, id);
            itemContainer.setOnClickListener(this);
            holder.nameText = (TextView) ViewInjector2.findView(itemContainer, R.id.item_mine_name);
            holder.icon = (ImageView) ViewInjector2.findView(itemContainer, R.id.item_mine_ic);
            holder.newIcon = (ImageView) ViewInjector2.findView(itemContainer, R.id.item_mine_new_ic);
            holder.tipView = (TipTextView) ViewInjector2.findView(itemContainer, R.id.item_mine_tip);
            holder.nameText.setText(item.nameRes);
            holder.icon.setImageResource(item.iconRes);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewCompatUtils.setBackgroundCompat(getRootView(), getResources().getDrawable(R.drawable.app_bg));
        // Set after super.onActivityCreated, since this screen has nothing to fetch.
        dataLoaded = true;
    }

    @Override
    protected Object loadData() throws RequestException {
        return null;
    }

    @Override
    protected boolean isEmptyData(Object result) {
        // Returning false means the null from loadData is still passed on as a successful load
        // rather than an empty one.
        return false;
    }

    @Override
    protected void onLoadSuccess(Object result) {

    }

    @Override
    public void onClick(View v) {
        // Clicks that UiHelper reports as repeated are dropped, so one fast double tap cannot open
        // two screens.
        if (!UiHelper.isRepeatedClick()) {
            switch (v.getId()) {
                case R.id.mine_item_real_trade:
                case R.id.mine_item_simulate_trade:
                    // Both trade entries only show a login prompt, because this screen is for a
                    // user who is not logged in.
                    ToastUtils.showLoginTip(activity);
                    break;
                case R.id.mine_air_login:
                    login();
                    break;
                case R.id.mine_air_register:
                    register();
                    break;
                case R.id.title_bar_right_iv_2:
                    openSettings();
                    break;
                case R.id.title_bar_right_iv:
                    openSearch();
                    break;
            }
        }
    }

    private void openSettings() {
        openActivity(SettingActivity.class);
    }

    private void openSearch() {
        openActivity(SearchActivity.class);
        // Logs the search entry with the label "我" so that searches started from this tab can be
        // told apart.
        Analytics.onEventWithLabel(activity, "enter_search", "我");
    }

    private void login() {
        Navigator.toLogin((Context) activity);
    }

    private void register() {
        Navigator.toRegister(activity);
    }
}
