/*
 * Shows the signed-in user's K-line game lobby: avatar, name, coin balance, win rate and a list of
 * past games, or a rules panel when there is no history. Both the initial load and the refresh
 * hooks of LoadingActivity post to the game "/info" endpoint. Both results end in bindInfo, which
 * fills the views only when the response carries a user. The match and practice buttons start
 * their screens with request code 18. Coming back from either one refreshes the data, so the coin
 * count and records reflect the game just played.
 */
package com.cydavo.app.game.kline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.UserGameRecordResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.chartdata.ProfitRecord;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.GameProgressBar;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.app.views.listview.PinnedHeaderLoadMoreListView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.dialog.BaseDialog;
import com.cydavo.common.http.BaseResponse;

/**
 * K线大赛进入页面
 */
public class KlineGameIndexActivity extends LoadingActivity implements View.OnClickListener {

    private ImageView avatarIv;

    private TextView nameTv;

    private ImageView helpIv;

    private ImageView exitIv;

    private TextView beginMatchingTv;

    private TextView practiceTv;

    private TextView universalMoneyTv;

    private GameProgressBar successRateBar;

    private PinnedHeaderLoadMoreListView stocksListView;

    private RecordListAdapter recordAdapter;

    private ViewStub rulesViewStub;

    private View rulesView;

    private RulesDialog rulesDialog;

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout params are not resolved
        // against any container here.
        return inflater.inflate(R.layout.activity_kline_game_index, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setSwipeBackEnable(false);
        // Views are looked up right after super.onCreate has built the main view, because
        // initViews reads its children straight away.
        setNeedsReload(true);
    }

    private void initViews() {
        avatarIv = (ImageView)findView(R.id.user_avatar_iv);
        nameTv = (TextView)findView(R.id.user_name_tv);
        helpIv = (ImageView)findView(R.id.help_iv);
        exitIv = (ImageView)findView(R.id.exit_iv);
        beginMatchingTv = (TextView)findView(R.id.begin_matching_tv);
        practiceTv = (TextView)findView(R.id.practice_tv);
        universalMoneyTv = (TextView)findView(R.id.universal_money_tv);
        successRateBar = (GameProgressBar)findView(R.id.success_rate_bar);
        rulesViewStub = (ViewStub)findView(R.id.kline_game_rules_vs);
        beginMatchingTv.setOnClickListener(this);
        practiceTv.setOnClickListener(this);
        helpIv.setOnClickListener(this);
        exitIv.setOnClickListener(this);
        stocksListView = (PinnedHeaderLoadMoreListView)findView(R.id.stocks_lv);
        // A logged-in user is required here, since its picture and name are read on the next lines
        // without a check.
        currentUser = LoginUserManager.getInstance().getLoginUser();
        DisplayImageOptions options = ImageLoaderUtils.createDisplayOptions(this);
        ImageLoaderUtils.displayImage(avatarIv, currentUser.picture, options);
        nameTv.setText(currentUser.name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_iv: { // 帮助
                // The rules dialog is built on the first help tap and reused after that, so its
                // layout is inflated only once.
                if (rulesDialog == null) {
                    rulesDialog = new RulesDialog(this);
                }
                rulesDialog.show();
                Analytics.onEventWithLabel(this, "candlestick_game", "帮助");
                break;
            }
            case R.id.exit_iv: { // exit
                finish();
                break;
            }
            case R.id.begin_matching_tv: { // 开始匹配
                // Matching and practice share request code 18, and onActivityResult refreshes for
                // that code whatever the result code is.
                startActivityForResult(new Intent(this, KlineGamePlayActivity.class), 18);
                Analytics.onEventWithLabel(this, "candlestick_game", "开始匹配");
                break;
            }
            case R.id.practice_tv: { // 单人练习
                startActivityForResult(new Intent(this, KlineGameSinglerActivity.class), 18);
                Analytics.onEventWithLabel(this, "candlestick_game", "单人游戏");
                break;
            }
        }
    }
    
    UserProfile2 currentUser;
    
    /**
     * Initial-load source used by fetchData; it posts to the same "/info" URL as
     * fetchUserInfoRemote, which serves the refresh path.
     */
    protected UserGameRecordResponse fetchUserInfo() throws RequestException {
        String url = ApiUrls.gameBaseUrl() + "/info";
        return ResultParser.postForResult(url,UserGameRecordResponse.class);
    }

    protected boolean isInvalidInfo(UserGameRecordResponse info) {
        // A response counts as empty when it or its user is missing; the same test backs
        // isEmptyData and guards bindInfo.
        return null == info || null == info.getUser();
    }

    protected void onInfoLoaded(UserGameRecordResponse info) {
        bindInfo(info);
    }
    
    

    protected UserGameRecordResponse fetchUserInfoRemote() throws RequestException {
        String url = ApiUrls.gameBaseUrl() + "/info";
        return ResultParser.postForResult(url,UserGameRecordResponse.class);
    }

    protected void onInfoRefreshed(UserGameRecordResponse info) {
        bindInfo(info);
    }
    
    /**
     * Shared by first load and refresh, so it must handle being called again: the rules stub and
     * the record list are each toggled rather than assumed fresh.
     */
    private void bindInfo(UserGameRecordResponse info) {
        if (!isInvalidInfo(info)) {
            RankedPlayer user = info.getUser();
            universalMoneyTv.setText(String.valueOf(user.coin));
            // Win rate is truncated to an int for the bar, e.g. a winRoi of 62.7 shows as 62.
            successRateBar.setProgress((int)user.winRoi);
            ProfitRecord[] records = info.getGameRecords();
            if (records==null || records.length == 0) {
                // A ViewStub can be inflated only once, so the inflated view is kept and later
                // empty results only make it visible again.
                if (rulesView == null) {
                    rulesView = rulesViewStub.inflate();
                } else {
                    rulesView.setVisibility(View.VISIBLE);
                }
            } else {
                if (rulesView!=null) {
                    rulesView.setVisibility(View.GONE);
                }
                // A new adapter is built on every non-empty bind. Load-more is turned off because
                // the whole history arrives in one response.
                recordAdapter = new RecordListAdapter(records);
                stocksListView.setAdapter(recordAdapter);
                stocksListView.setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * Presents all records as children of a single group, whose header row is the title layout.
     * The child position indexes the records array directly.
     */
    class RecordListAdapter extends BaseExpandableAdapter {
        Activity context = KlineGameIndexActivity.this;
        final KlineGameIndexActivity activity = KlineGameIndexActivity.this;

        ProfitRecord[] records;

        RecordListAdapter(ProfitRecord[] records) {
            this.records = records;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return records[childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return records == null ? 0 : records.length;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            // Rows are recycled through a RecordHolder stored as the view tag, so the child views
            // are looked up only when a row is first inflated.
            RecordHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listitem_kline_game_stock, null);
                holder = new RecordHolder();
                holder.timeTv = (TextView)ViewInjector2.findView(convertView, R.id.game_time_tv);
                holder.stockNameTv = (TextView)ViewInjector2.findView(convertView, R.id.stock_name_tv);
                holder.earningsTv = (TextView)ViewInjector2.findView(convertView, R.id.game_earnings_tv);
                holder.recoverTv = (TextView)ViewInjector2.findView(convertView, R.id.recover_tv);
                convertView.setTag(holder);
            } else {
                holder = (RecordHolder)convertView.getTag();
            }
            ProfitRecord record = records[childPosition];
            // Each row shows the game time, stock name and earnRoi as a percent, coloured through
            // StockViews by the same earnRoi value.
            holder.timeTv.setText(DateUtils.formatDateTime(record.time));
            holder.stockNameTv.setText(record.stockName);
            holder.earningsTv.setText(NumberFormatter.formatPercent(record.earnRoi));
            StockViews.setChangeTextColor(holder.earningsTv, record.earnRoi);
            // A fresh listener is attached on every bind so that a recycled row replays its
            // current record, not the one it first showed.
            holder.recoverTv.setOnClickListener(new ReplayClickListener(this, record));
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.title_kline_game_stock, null);
            }
            return convertView;
        }

        class RecordHolder {

            TextView timeTv;

            TextView stockNameTv;

            TextView earningsTv;

            TextView recoverTv;

        }

    }

    /**
     * The rules popup closes on an outside touch. Its close icon, hidden by default in the layout
     * call, is made visible and handed a listener bound to this dialog.
     */
    class RulesDialog extends BaseDialog {

        private ImageView closeIv;

        public RulesDialog(Activity activity) {
            super(activity);
            View dialogView = View.inflate(activity, R.layout.dialog_kline_game_rules, null);
            // 16dp is converted to pixels for the current screen density before being used as
            // bottom padding.
            dialogView.setPadding(0, 0, 0, AppUtils.dpToPx((Context) activity, 16));
            closeIv = (ImageView)ViewInjector2.findView(dialogView, R.id.close_iv);
            setContentView(dialogView);
            setCanceledOnTouchOutside(true);
            closeIv.setVisibility(View.VISIBLE);
            closeIv.setOnClickListener(new IndexDialogDismissListener(this));
        }
    }

    @Override
    protected void onRefreshSuccess(BaseResponse response) {
        // The casts rely on the fetch methods below always returning a UserGameRecordResponse.
        onInfoRefreshed((UserGameRecordResponse)response);
    }

    @Override
    protected void onDataLoaded(BaseResponse response) {
        onInfoLoaded((UserGameRecordResponse)response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isInvalidInfo((UserGameRecordResponse)response);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return fetchUserInfo();
    }

    @Override
    protected BaseResponse fetchRefreshData() throws RequestException {
        return fetchUserInfoRemote();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Since && binds tighter than ||, code 18 refreshes on any result, while code 19 refreshes
        // only with RESULT_OK.
        if (requestCode == 18
                || requestCode == 19 && Activity.RESULT_OK == resultCode) {
            refreshData();
        }
    }

}
