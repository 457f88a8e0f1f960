/*
 * Shows the users behind one stock's statistic: buyers today, sellers today, current holders or
 * followers, chosen by the stat_type extra (1 to 4). onCreate reads the type and the stock, sets
 * the title and, for types 3 and 4, sets up a sort label in the title bar. requestData then posts
 * to the matching endpoint and turns the JSON "result" into a UserListResult. setResultData fills
 * dataList, whose rows StockStatAdapter builds. sortType is shared between requestData and
 * setResultData and flips after each result, so the next load uses the other order.
 */
package com.cydavo.app.stock.statlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.api.model.UserListResult;
import com.cydavo.app.base.list.BaseSimpleListActivity;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeStats;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.Navigator;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个股详情中,当日买入,当日卖出,当前持仓,关注用户列表显示
 */
public class StockStatActivity extends BaseSimpleListActivity {

    /**
     * Selects the title, endpoint, row layout, empty tip and analytics label; it is -1 until
     * onCreate reads the extra, which defaults to 1 when absent.
     */
    private int statType = -1;// 当日买入1,当日卖出2,当前持仓3,关注4
    private String stockCode = "";
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * Sort order sent as the "sort" parameter for types 3 and 4; it only ever holds 1 or 2 and is
     * flipped by setResultData after each load.
     */
    private int sortType = 1;

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // This title bar layout carries the title_bar_right_tv and title_bar_right_iv views that
        // initListView looks up.
        return inflater.inflate(R.layout.include_title_bar_4, parent, false);
    }

    @Override
    protected int getFlags() {
        return FLAG_ITEM_CLICK;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        statType = intent.getIntExtra("stat_type", 1);
        // The stock extra must be present, since its symbol is read straight away and used in
        // every request URL.
        MarketInfo stock = (MarketInfo) intent.getSerializableExtra("stock");
        stockCode = stock.symbol;
        // Only the holder and follower lists get the sort label; the trade lists have a fixed
        // order. Any other value leaves the title unset.
        switch (statType) {
            case 1:// 当日买入
                setTitleResId(R.string.buy_today);
                break;
            case 2:// 当日卖出
                setTitleResId(R.string.sell_today);
                break;
            case 3:// 当前持仓
                setTitleResId(R.string.hold_user);
                initListView();
                break;
            case 4:// 关注
                setTitleResId(R.string.add_portfolio_users);
                initListView();
                break;
            default:
                break;
        }
    }

    /**
     * 持仓和关注列表显示标题栏右侧的排序按钮
     */
    private void initListView() {
        // These views are assigned only here, so setResultData touches them only for types 3 and
        // 4.
        rightText = (TextView) findView(R.id.title_bar_right_tv);
        rightIcon = (ImageView) findView(R.id.title_bar_right_iv);
        rightIcon.setImageResource(R.drawable.ic_stock_user_sort);
        rightText.setText(R.string.earn_all);
        // Tapping the label reloads with the current sortType, which setResultData has already
        // flipped after the previous load.
        rightText.setOnClickListener(new StatActivityReloadListener(this));
    }

    @Override
    protected void handleUiMessage(Message msg) {
        // Every UI message closes the loading dialog opened by the reload listener before the base
        // class handles it.
        hideLoadingDlg();
        super.handleUiMessage(msg);
    }

    @Override
    protected BaseResponse requestData(int requestDataType) throws RequestException {
        UserListResult result = new UserListResult();
        LinkedHashMap params = new LinkedHashMap();
        String url = "";
        String json = "";
        // Types 1 and 2 share one endpoint and differ only in the trade parameter; types 3 and 4
        // use their own endpoints and pass sortType. An unknown type returns the empty result
        // without any request.
        switch (statType) {
            case 1:// 当日买入
                params.put("trade", "buy");
                url = ApiUrls.stockTradeListUrl(stockCode);
                json = RequestHelper.post(url, params);
                break;
            case 2:// 当日卖出
                params.put("trade", "sell");
                url = ApiUrls.stockTradeListUrl(stockCode);
                json = RequestHelper.post(url, params);
                break;
            case 3:// 当前持仓
                url = ApiUrls.stockHoldUrl(stockCode);
                params.put("sort", sortType);
                json = RequestHelper.post(url, params);
                break;
            case 4:// 关注
                url = ApiUrls.stockFocusByCodeUrl(stockCode);
                params.put("sort", sortType);
                json = RequestHelper.post(url, params);
                break;
            default:
                return result;
        }
        try {
            final JSONObject jsonObj = new JSONObject(json);
            // A missing or null "result" marks the response as failed; otherwise its raw JSON text
            // is handed to setUsers for parsing.
            if (!jsonObj.isNull("result")) {
                String resultjson = jsonObj.getString("result");
                result.setUsers(resultjson);
                result.setOk(true);
            } else {
                result.setOk(false);
            }

        } catch (JSONException e) {
            // Malformed JSON is logged and reported as a failed response instead of being thrown
            // to the caller.
            e.printStackTrace();
            result.setOk(false);
        }
        return result;
    }

    @Override
    public ListItemViewHolder createHolder() {
        // Each row adapter gets the stat type so it can choose which fields to show.
        return new StockStatAdapter(statType);
    }

    @Override
    protected boolean isNoMoreData(BaseResponse baseResponse) {
        UserListResult result = ((UserListResult) baseResponse);
        // Paging stops on a null, failed or empty response.
        return baseResponse == null || !baseResponse.isOk() || result.getUsers() == null
                || result.getUsers().length == 0;
    }

    @Override
    protected void setResultData(boolean isRefresh, BaseResponse result) {
        TradeStats[] users = ((UserListResult) result).getUsers();
        // A refresh replaces the list; other loads append to it.
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(Arrays.asList(users));
        if (statType == 3 || statType == 4) {
            // Shows the sort label and icon once data has arrived, in case the layout had them
            // hidden.
            if (rightText.getVisibility() != View.VISIBLE) {
                rightIcon.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
            }
            // The label names the order just used for this request: 1 shows earn_all and 2 shows
            // login_time.
            rightText.setText(sortType == 1 ? R.string.earn_all : R.string.login_time);
            // 排序方式在1和2之间切换
            sortType++;
            // Trace: 1 becomes 2, 2 % 2 = 0, so it is set to 2; the next time 2 becomes 3 and 3 %
            // 2 = 1. The value thus alternates 1, 2, 1 for the following requests.
            sortType %= 2;
            if (sortType == 0) {
                sortType = 2;
            }
        }
    }

    @Override
    protected void showNoData() {
        // The trade lists get their own empty tips; holders, followers and any other type share
        // the generic text.
        if (statType == 1) {
            showEmptyView(R.string.buy_today_empty_tip);
        } else if (statType == 2) {
            showEmptyView(R.string.sell_today_empty_tip);
        } else {
            showEmptyView(R.string.no_data);
        }
        scheduleFinish();
    }

    @Override
    protected void onListItemClick(AdapterView parent, View view, int position, long id) {
        super.onListItemClick(parent, view, position, id);
        // Opens the clicked user's page with the TradeStats row taken from dataList at the same
        // position.
        Navigator.openStatUser(this, (TradeStats) dataList.get(position));
        String label = "";
        // Each known type gets its own analytics label; an unknown type sends an empty label.
        if (statType == 1) {
            label = "个股详情当日买入列表";
        } else if (statType == 2) {
            label = "个股详情当日卖出列表";
        } else if (statType == 4) {
            label = "个股详情当日关注列表";
        } else if (statType == 3) {
            label = "个股详情当日持仓列表";
        }
        Analytics.onEventWithLabel(this, "user_page_access", label);
    }
}
