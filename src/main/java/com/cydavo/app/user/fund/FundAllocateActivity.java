/*
 * Lets the user split their free cash among three market buckets, then submits the split and
 * finishes. LoadingActivity's hooks run requestFund to load the account and showAllocation to show
 * it. showAllocation stores free cash, per-market money and per-region holding values in fields,
 * and fills three rows, each a seek bar, an amount input and a hold-value text. SeekBarListener,
 * InputWatcher and clampRow keep each row's bar, input and hold value in step, keep the three
 * amounts from summing past freeMoney, and call refreshRemainingText to show what is left.
 * Confirming posts message 79 to handleBackgroundMessage, and the result comes back as a UI
 * message. Liquidating a listed stock posts message 76 and, on success, re-renders through
 * showAllocation.
 */
package com.cydavo.app.user.fund;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.db.dao.UserDao;
import com.cydavo.app.entry.AccountInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.PositionStats;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.listview.NormalLoadMoreListView;
import com.cydavo.app.views.dialog.MaterialAlertDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.Logger;
import com.cydavo.common.utils.TextFormatUtils;

import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FundAllocateActivity extends LoadingActivity implements View.OnClickListener {

    private NormalLoadMoreListView listView;
    private List stockList;
    private StockAdapter adapter;

    private Button confirmBtn;
    private TextView allotMoneyTv;
    private TextView holdValueLabel;
    private TextView totalAssetsLabel;
    private TextView holdValueTv;
    private TextView totalAssetsTv;

    private MarketRow cnRow;
    private MarketRow hkRow;
    private MarketRow usRow;
    private TextView rulesTv;

    private int type;// 订单类型:1 注册后分配,2 支付后分配
    private String orderId;// 订单ID
    private FundApi fundApi;
    private UserProfile2 user;
    /**
     * These amounts are filled from the response through int casts, so any fraction is dropped.
     */
    private int totalStockValue;// 持仓总市值
    private int cnStockValue;// 国内持仓市值
    private int hkStockValue;// 香港持仓市值
    private int usStockValue;// 美股持仓市值
    private int cnMoney;// 国内资金
    private int hkMoney;// 香港资金
    private int usMoney;// 美股资金
    /**
     * freeMoney is the amount to split. It is the max of all three seek bars and the exact total
     * the three inputs must reach before confirming.
     */
    private int freeMoney;// 自由现金
    private Dialog confirmDialog;
    private ConfirmViews confirmViews;

    private MaterialAlertDialog liquidateDialog;

    private LiquidateListener liquidateListener;

    @Override
    protected void onDataLoaded(BaseResponse response) {
        showResult((FundResult) response);
    }

    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isEmptyResult((FundResult) response);
    }

    @Override
    protected BaseResponse fetchData() throws RequestException {
        return requestFund();
    }

    /**
     * Set when a submit or liquidation starts and cleared by handleUiMessage after any result, so
     * taps made while a request runs are ignored.
     */
    private boolean isBusy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is off here; createHeaderView hides the back arrow and onBackPressed is
        // empty, so none of the three leaves the screen.
        setSwipeBackEnable(false);
        setTitleResId(R.string.fund_allocation);
        initViews();
        initHeader();
        setNeedsReload(true);
        fundApi = new FundApi();
        user = LoginUserManager.getInstance().getLoginUser();
        // type defaults to 1 when the extra is missing. orderId may be null and is passed to the
        // submit call whatever the type.
        type = getIntent().getIntExtra("type", 1);
        orderId = getIntent().getStringExtra("order_id");
    }

    private void initViews() {
        listView = (NormalLoadMoreListView) findView(R.id.pull_more_lv);
        confirmBtn = (Button) findView(R.id.alloc_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    private void initHeader() {
        View headerView = View.inflate(this, R.layout.header_main_fund_allocate, null);
        allotMoneyTv = (TextView) ViewInjector2.findView(headerView, R.id.allot_money_tv);
        holdValueLabel = (TextView) ViewInjector2.findView(headerView, R.id.hold_market_value_lable);
        totalAssetsLabel = (TextView) ViewInjector2.findView(headerView, R.id.total_assets_lable);
        holdValueTv = (TextView) ViewInjector2.findView(headerView, R.id.hold_market_value_tv);
        totalAssetsTv = (TextView) ViewInjector2.findView(headerView, R.id.total_assets_tv);

        // The three market rows reuse the same inner ids, so each row's views are searched only
        // inside its own container.
        cnRow = findMarketRow(headerView, R.id.cn_market);
        cnRow.nameTv.setText(R.string.cn_stock);
        hkRow = findMarketRow(headerView, R.id.hk_market);
        hkRow.nameTv.setText(R.string.hk_stock);
        usRow = findMarketRow(headerView, R.id.us_market);
        usRow.nameTv.setText(R.string.us_stock);

        rulesTv = (TextView) ViewInjector2.findView(headerView, R.id.allocate_rules_tv);
        listView.addHeaderView(headerView);
    }

    private MarketRow findMarketRow(View parent, int id) {
        View view = ViewInjector2.findView(parent, id);
        MarketRow row = new MarketRow();
        row.nameTv = (TextView) ViewInjector2.findView(view, R.id.market_lable_tv);
        row.holdValueTv = (TextView) ViewInjector2.findView(view, R.id.hold_market_value_tv);
        row.seekBar = (SeekBar) ViewInjector2.findView(view, R.id.seek_bar);
        row.moneyInput = (EditText) ViewInjector2.findView(view, R.id.money_input_et);

        return row;
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_fund_allocate, null);
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.include_title_bar, null);
        int height = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        View backView = ViewInjector2.findView(headerView, R.id.title_bar_left_iv);
        backView.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * Type 2 queries the fund tied to the order; any other type queries the user's fund.
     */
    protected FundResult requestFund() throws RequestException {
        long userId = user.uid;
        if (type == 2)
            return fundApi.queryFundOrder(userId, orderId);
        else
            return fundApi.queryFund(userId);
    }

    /**
     * A null, failed or detail-less response counts as empty, and showResult then leaves the
     * screen untouched.
     */
    protected boolean isEmptyResult(FundResult response) {
        return response == null || !response.isSuccess() || response.detail == null;
    }

    protected void showResult(FundResult response) {
        if (!isEmptyResult(response))
            showAllocation(response.detail, false);
    }

    private void showAllocation(AccountInfo detail, boolean isRefresh) {
        // The casts truncate, so 1234.56 becomes 1234.
        freeMoney = (int) detail.moneyFree;
        calcHoldValues(detail);
        cnMoney = (int) detail.moneyCn;
        hkMoney = (int) detail.moneyHk;
        usMoney = (int) detail.moneyUs;
        // The remaining text is computed from what is already typed, so a refresh still subtracts
        // existing inputs from the new freeMoney.
        refreshRemainingText();

        // Each row's tag keeps its base hold value, stock value plus market money. The listeners
        // add the entered amount to this tag rather than to the shown text, so edits never pile
        // up. Example: 30000 plus 5000 gives 35000, and typing 2000 then shows 37000.
        int cnHoldValue = cnStockValue + cnMoney;
        cnRow.holdValueTv.setText(String.valueOf(cnHoldValue));
        cnRow.holdValueTv.setTag(cnHoldValue);
        // All three bars share the max freeMoney; clampRow is what limits their combined total.
        cnRow.seekBar.setMax(freeMoney);
        int hkHoldValue = hkMoney + hkStockValue;
        hkRow.holdValueTv.setText(String.valueOf(hkHoldValue));
        hkRow.holdValueTv.setTag(hkHoldValue);
        hkRow.seekBar.setMax(freeMoney);
        int usHoldValue = usMoney + usStockValue;
        usRow.holdValueTv.setText(String.valueOf(usHoldValue));
        usRow.holdValueTv.setTag(usHoldValue);
        usRow.seekBar.setMax(freeMoney);

        // Listeners are attached only on the first render. addTextChangedListener stacks watchers,
        // so attaching again on a refresh would run each edit handler more than once.
        if (!isRefresh) {
            cnRow.seekBar.setOnSeekBarChangeListener(new SeekBarListener(cnRow));
            cnRow.moneyInput.addTextChangedListener(new InputWatcher(cnRow));
            hkRow.seekBar.setOnSeekBarChangeListener(new SeekBarListener(hkRow));
            hkRow.moneyInput.addTextChangedListener(new InputWatcher(hkRow));
            usRow.seekBar.setOnSeekBarChangeListener(new SeekBarListener(usRow));
            usRow.moneyInput.addTextChangedListener(new InputWatcher(usRow));
        }

        // The list is cleared in place rather than replaced, so the object handed to StockAdapter
        // is refilled before notifyDataSetChanged.
        if (stockList == null)
            stockList = new ArrayList<>();
        else
            stockList.clear();
        if (detail.stocks != null && detail.stocks.length != 0)
            for (WatchlistStock stock : detail.stocks) {
                stockList.add(stock);
            }

        switch (type) {
        case 1:
            // A new account gets its own rules text and an empty adapter, and the holdings and
            // total-assets fields stay hidden.
            if (detail.newAccount) {
                rulesTv.setText(R.string.new_user_allocate_rules);
                if (adapter == null) {
                    adapter = new StockAdapter(this, null);
                    listView.setAdapter(adapter);
                }
                break;
            }
            int fourMoney = totalStockValue;
            holdValueLabel.setVisibility(View.VISIBLE);
            totalAssetsLabel.setVisibility(View.VISIBLE);
            holdValueTv.setVisibility(View.VISIBLE);
            totalAssetsTv.setVisibility(View.VISIBLE);
            holdValueTv.setText(TextFormatUtils.prefixCurrency(String.valueOf(fourMoney), 0));
            // Example: free 10000, stock 30000, cn 5000, hk 0, us 2000 gives a total of 47000.
            int totalMoney = calcTotalAssets(fourMoney);
            totalAssetsTv.setText(TextFormatUtils.prefixCurrency(String.valueOf(totalMoney), 0));
            rulesTv.setText(R.string.old_user_allocate_rules);
            // The extra header and footer are added only on the first render with holdings, and
            // before the adapter is set. Later renders only notify the adapter.
            if (adapter == null) {
                if (!stockList.isEmpty())
                    addOldUserDecor();
                adapter = new StockAdapter(this, stockList);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            break;
        // A payment allocation shows no holdings list, only its rules and an empty adapter.
        case 2:
            rulesTv.setText(R.string.pay_allocate_rules);
            if (adapter == null) {
                adapter = new StockAdapter(this, null);
                listView.setAdapter(adapter);
            }
            break;
        default:
            break;
        }
        listView.setLoadMoreEnabled(false);
    }

    private void refreshRemainingText() {
        int cnRemaining = parseAmount(cnRow.moneyInput.getText());
        int hkRemaining = parseAmount(hkRow.moneyInput.getText());
        int usRemaining = parseAmount(usRow.moneyInput.getText());
        // Example: free 10000 with inputs 3000, 2000 and empty gives 5000 remaining.
        int remaining = freeMoney - cnRemaining - hkRemaining - usRemaining;
        allotMoneyTv.setText(TextFormatUtils.prefixCurrency(String.valueOf(remaining), 0));
    }

    // userType为1时，添加
    private void addOldUserDecor() {
        // Adds a title header above the holdings and a footer one app_margin tall with the
        // card-bottom shape, closing the card around the list.
        View headerView = View.inflate(this, R.layout.header_title_fund_allocate, null);
        listView.addHeaderView(headerView);

        int margin = getResources().getDimensionPixelSize(R.dimen.app_margin);
        View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, margin));
        footerView.setBackgroundResource(R.drawable.shape_card_bottom);
        footerView.setPadding(margin, 0, margin, 0);
        listView.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The isBusy guard turns a double tap into a single submission. The loading dialog stays
        // up until handleUiMessage hides it.
        case R.id.confirm_btn:
            if (!isBusy) {
                isBusy = true;
                confirmDialog.dismiss();
                showLoadingDlg(R.string.allocating);
                sendEmptyBackgroundMessage(79);
            }
            break;
        case R.id.cancle_btn:
            confirmDialog.dismiss();
            break;
        case R.id.alloc_confirm_btn:
            int cn = parseAmount(cnRow.moneyInput.getText());
            int hk = parseAmount(hkRow.moneyInput.getText());
            int us = parseAmount(usRow.moneyInput.getText());
            // The three amounts must equal freeMoney exactly. Example: free 10000 with 6000, 3000
            // and 0 sums to 9000, so a toast is shown instead of the dialog.
            if (cn + hk + us != freeMoney) {
                ToastUtils.showToast(FundAllocateActivity.this, R.string.allocate_fund_not_complete);
                break;
            }

            showConfirmDialog(cn, hk, us);
            break;
        case R.id.liquidine_tv:
            if (!isBusy) {
                // The stock comes from the tag bindStockRow put on this row's button.
                WatchlistStock stock = (WatchlistStock) v.getTag();
                // The dialog and its listener are built once. The listener's stock is replaced
                // before each show, so confirming acts on the row last tapped.
                if (liquidateDialog == null) {
                    liquidateDialog = new MaterialAlertDialog(this);
                    LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("title", R.string.liquidine_alert);
                    map.put("cancel", R.string.cancel);
                    map.put("confirmed", R.string.confirm);
                    liquidateListener = new LiquidateListener();
                    map.put("listener", liquidateListener);
                    liquidateDialog.bindButtons(map);
                }
                liquidateListener.setStock(stock);
                liquidateDialog.show();
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void handleBackgroundMessage(android.os.Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
        // Queries the account again by the held stock's id. Success posts 77 with the response, a
        // failed result posts 78, and a RequestException posts -1.
        case 76:
            WatchlistStock stock = (WatchlistStock) msg.obj;
            try {
                long userId = user.uid;
                String code = stock.hold.id;
                FundResult response = fundApi.queryFundDetail(userId, code);
                if (response.isSuccess()) {
                    sendUiMessage(77, response);
                } else {
                    sendUiMessage(78, response);
                }
            } catch (RequestException ex) {
                sendEmptyUiMessage(-1);
                ex.printStackTrace();
            }
            break;
        case 79:
            // The amounts are read again from the inputs at send time, not taken from the confirm
            // dialog.
            int cn = parseAmount(cnRow.moneyInput.getText());
            int hk = parseAmount(hkRow.moneyInput.getText());
            int us = parseAmount(usRow.moneyInput.getText());
            try {
                // Type 2 submits with action 2 and records no analytics. Any other type submits
                // with action 1 after trackAllocation.
                int actionType = 1;
                if (type == 2)
                    actionType = 2;
                else
                    trackAllocation(cn, hk, us);
                long userId = user.uid;
                FundResult response = fundApi.submitFundAmounts(userId, actionType, orderId, cn, hk, us);
                if (response.isSuccess()) {
                    sendUiMessage(80, response);
                } else {
                    sendUiMessage(81, response);
                }
            } catch (RequestException ex) {
                sendEmptyUiMessage(-1);
                ex.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    private void trackAllocation(int cn, int hk, int us) {
        // 国内
        int minutes = (int) Math.ceil(cn / 10000d);
        Analytics.onEventWithMapCount(this, "money_allot_cn", null, minutes);

        // 香港
        minutes = (int) Math.ceil(hk / 10000d);
        Analytics.onEventWithMapCount(this, "money_allot_hk", null, minutes);

        // 美股
        minutes = (int) Math.ceil(us / 10000d);
        Analytics.onEventWithMapCount(this, "money_allot_us", null, minutes);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
        case -1:
            ToastUtils.showNetworkError((Context) this);
            break;
        case 77:
            FundResult response = (FundResult) msg.obj;
            // A refresh passes isRefresh true so no second set of listeners is attached; rows,
            // totals and the list are redrawn from the new detail.
            showAllocation(response.detail, true);
            break;
        case 78:
            ToastUtils.showToast(FundAllocateActivity.this, R.string.liquidine_fail);
            break;
        case 80:
            // On success the user is flagged as allocated and saved, a local broadcast is sent,
            // and the activity finishes.
            user.isMoneyAllot = true;
            UserDao.getInstance().saveUser(user);
            ToastUtils.showToast(FundAllocateActivity.this, R.string.allocate_success);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cydavo.action.money_alloc"));
            finish();
            break;
        case 81:
            FundResult msgObj = (FundResult) msg.obj;
            // Shows the server's error text when there is one, otherwise a generic failure
            // message.
            if (TextUtils.isEmpty(msgObj.getError()))
                ToastUtils.showToast(FundAllocateActivity.this, R.string.allocate_fail);
            else
                ToastUtils.showToast(FundAllocateActivity.this, msgObj.getError());
            break;
        default:
            break;
        }

        // Runs after every UI message, unknown codes included, so the busy flag and loading dialog
        // are always cleared.
        isBusy = false;
        hideLoadingDlg();
    }

    private void showConfirmDialog(int cn, int hk, int us) {
        // Built on first use, with this activity handling its cancel and confirm buttons through
        // onClick.
        if (confirmDialog == null) {
            confirmDialog = new Dialog(this, R.style.BaseDialog);
            View contentView = View.inflate(this, R.layout.dialog_fund_allocate_confirm, null);
            confirmViews = new ConfirmViews();
            confirmViews.cnFundTv = (TextView) ViewInjector2.findView(contentView, R.id.cn_fund_value);
            confirmViews.hkFundTv = (TextView) ViewInjector2.findView(contentView, R.id.hk_fund_value);
            confirmViews.usFundTv = (TextView) ViewInjector2.findView(contentView, R.id.us_fund_value);
            confirmViews.cnAssetTv = (TextView) ViewInjector2.findView(contentView, R.id.cn_asset_value);
            confirmViews.hkAssetTv = (TextView) ViewInjector2.findView(contentView, R.id.hk_asset_value);
            confirmViews.usAssetTv = (TextView) ViewInjector2.findView(contentView, R.id.us_asset_value);
            confirmViews.cancelBtn = (TextView) ViewInjector2.findView(contentView, R.id.cancle_btn);
            confirmViews.confirmBtn = (TextView) ViewInjector2.findView(contentView, R.id.confirm_btn);
            confirmDialog.setContentView(contentView);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmViews.cancelBtn.setOnClickListener(this);
            confirmViews.confirmBtn.setOnClickListener(this);
        }

        if (confirmViews != null) {
            confirmViews.cnFundTv.setText(String.valueOf(cn));
            confirmViews.hkFundTv.setText(String.valueOf(hk));
            confirmViews.usFundTv.setText(String.valueOf(us));

            // Asset values are copied from the row hold texts, which already include the entered
            // amounts.
            String cnAmountStr = cnRow.holdValueTv.getText().toString();
            String hkAmountStr = hkRow.holdValueTv.getText().toString();
            String usAmountStr = usRow.holdValueTv.getText().toString();
            confirmViews.cnAssetTv.setText(cnAmountStr);
            confirmViews.hkAssetTv.setText(hkAmountStr);
            confirmViews.usAssetTv.setText(usAmountStr);
        }
        confirmDialog.show();
    }

    /**
     * Groups one market's views; the seek bar progress and the input both hold that market's
     * entered amount.
     */
    static class MarketRow {
        TextView nameTv;
        TextView holdValueTv;
        SeekBar seekBar;
        EditText moneyInput;
    }

    class ConfirmViews {
        TextView cnFundTv;
        TextView hkFundTv;
        TextView usFundTv;
        TextView cnAssetTv;
        TextView hkAssetTv;
        TextView usAssetTv;
        TextView cancelBtn;
        TextView confirmBtn;
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        MarketRow row;

        SeekBarListener(MarketRow row) {
            this.row = row;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // clampRow and InputWatcher also call setProgress, which reaches this callback with
            // fromUser false and is ignored, so the bar and input do not update each other in a
            // loop.
            if (fromUser) {
                // When the total overflows, clampRow has already rewritten the row, so only the
                // cursor is moved.
                if (clampRow(row)) {
                    row.moneyInput.setSelection(row.moneyInput.getEditableText().length());
                } else {
                    int holdValue = (int) row.holdValueTv.getTag();
                    // A bar at its max writes freeMoney itself into the input.
                    if (progress == seekBar.getMax()) {
                        holdValue += freeMoney;
                        row.holdValueTv.setText(String.valueOf(holdValue));
                        // setText fires InputWatcher, which sets the bar and hold value again to
                        // the same number.
                        row.moneyInput.setText(String.valueOf(freeMoney));
                    } else {
                        holdValue += progress;
                        row.holdValueTv.setText(String.valueOf(holdValue));
                        row.moneyInput.setText(String.valueOf(progress));
                    }
                    refreshRemainingText();
                    row.moneyInput.setSelection(row.moneyInput.getEditableText().length());
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * If the three inputs sum past freeMoney, sets the current row to what the other two leave and
     * returns true. Example: free 10000 with cn 4000 and us 3000, typing hk 5000 sums to 12000, so
     * hk becomes 10000 - 4000 - 3000 = 3000.
     */
    private boolean clampRow(MarketRow currentRow) {
        int cn = parseAmount(cnRow.moneyInput.getText());
        int hk = parseAmount(hkRow.moneyInput.getText());
        int us = parseAmount(usRow.moneyInput.getText());
        if (cn + hk + us > freeMoney) {
            int progress;
            // Rows are compared by identity to pick which two amounts to subtract.
            if (currentRow == hkRow) {
                progress = freeMoney - cn - us;
            } else if (currentRow == cnRow) {
                progress = freeMoney - hk - us;
            } else {
                progress = freeMoney - cn - hk;
            }
            currentRow.seekBar.setProgress(progress);
            Editable editable = currentRow.moneyInput.getEditableText();
            // Replacing the text fires InputWatcher again. On that pass the sum equals freeMoney,
            // so clampRow returns false and the watcher just syncs the bar and hold value.
            editable.replace(0, editable.length(), String.valueOf(progress));
            int holdValue = (int) currentRow.holdValueTv.getTag();
            holdValue += progress;
            currentRow.holdValueTv.setText(String.valueOf(holdValue));
            refreshRemainingText();
            return true;
        }
        return false;
    }

    class InputWatcher implements TextWatcher {
        MarketRow row;

        InputWatcher(MarketRow row) {
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("FundAllocateActivity", "start :" + start + ",before :" + before
                    + ", count : " + count);
            // count is above zero only when characters are inserted. A deletion can only lower the
            // total, so it skips the clamp.
            if (count > 0) {// 删除不处理
                if (clampRow(row))
                    return;
            }
            // Clearing the input parses to 0, which resets the bar and the hold text to the base
            // value in the tag.
            int progress = parseAmount(s);
            row.seekBar.setProgress(progress);
            int holdValue = (int) row.holdValueTv.getTag();
            holdValue += progress;
            row.holdValueTv.setText(String.valueOf(holdValue));

            // 剩余资金更新
            refreshRemainingText();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void calcHoldValues(AccountInfo detail) {
        // The sums are reset first so a refresh does not add onto the previous totals.
        cnStockValue = hkStockValue = usStockValue = 0;
        if (detail.stocks != null)
            for (WatchlistStock stock : detail.stocks) {
                // Region 0 is summed as calculated; regions 1 and 2 pass through fromCny with
                // their region code, and any other region is skipped. Each += narrows the added
                // value back to int.
                switch (stock.region) {
                case 0:
                    cnStockValue += PositionStats.calcValue(stock.hold.volume, stock.trade);
                    break;
                case 1:
                    hkStockValue += StockViews.fromCny(PositionStats.calcValue(stock.hold.volume, stock.trade),
                            1);
                    break;
                case 2:
                    usStockValue += StockViews.fromCny(PositionStats.calcValue(stock.hold.volume, stock.trade),
                            2);
                    break;
                default:
                    break;
                }
            }

        totalStockValue = cnStockValue + hkStockValue + usStockValue;
    }

    private int calcTotalAssets(int fourMoney) {
        // Adds free cash, holdings and the three market balances; the caller passes
        // totalStockValue.
        return freeMoney + fourMoney + cnMoney + hkMoney + usMoney;
    }

    /**
     * Trims the text; empty gives 0, and decimals are truncated, so "1500.9" gives 1500. Text that
     * is not a number makes Double.valueOf throw NumberFormatException.
     */
    private int parseAmount(CharSequence text) {
        String numStr = text.toString().trim();
        if (TextUtils.isEmpty(numStr))
            return 0;
        return (int) Double.valueOf(numStr).doubleValue();
    }

    /**
     * The back key is swallowed.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    class StockAdapter extends BaseListAdapter {
        StockAdapter(Context context, List list) {
            super(context, list, R.layout.listitem_stock_liquidine);
        }

        @Override
        public void bindView(View convertView, Object item, int position) {
            bindStockRow(convertView, (WatchlistStock) item, position);
        }

        class StockRowHolder {
            TextView companyNameTv;
            TextView stockCodeTv;
            TextView earnRateTv;
            TextView marketValueTv;
            TextView liquidateBtn;
        }

        public void bindStockRow(View convertView, WatchlistStock mStock, int position) {
            // The row views are cached in the convert view's tag, and the click listener is set
            // only when a holder is first created. The stock tag is reset on every bind because
            // rows are recycled.
            StockRowHolder holder = (StockRowHolder) convertView.getTag();
            if (holder == null) {
                holder = new StockRowHolder();
                holder.companyNameTv = (TextView) ViewInjector2.findView(convertView, R.id.company_name_tv);
                holder.stockCodeTv = (TextView) ViewInjector2.findView(convertView, R.id.stock_code_tv);
                holder.earnRateTv = (TextView) ViewInjector2.findView(convertView, R.id.stock_earn_rate_tv);
                holder.marketValueTv = (TextView) ViewInjector2.findView(convertView,
                        R.id.stock_market_value_tv);
                holder.liquidateBtn = (TextView) ViewInjector2.findView(convertView, R.id.liquidine_tv);
                holder.liquidateBtn.setOnClickListener(FundAllocateActivity.this);
                convertView.setTag(holder);
            }
            holder.liquidateBtn.setTag(mStock);
            holder.companyNameTv.setText(mStock.name);
            holder.stockCodeTv.setText(mStock.code);
            // The earn rate compares the current trade price with the average holding price.
            float earnRate = PositionStats.relativeChange(mStock.trade, mStock.hold.averagePrice);
            holder.earnRateTv.setText(TextFormatUtils.formatSignedPercent(earnRate));
            StockViews.setChangeTextColor(holder.earnRateTv, earnRate);
            float value = PositionStats.calcValue(mStock.hold.volume, mStock.trade);
            // The market value is converted using the stock's own region before formatting.
            value = StockViews.fromCny(value, mStock.region);
            holder.marketValueTv.setText(TextFormatUtils.prefixYuan(TextFormatUtils.formatWithYi(value)));
        }
    }

    /**
     * Serves both liquidation dialog buttons. Any button closes the dialog, and only the confirm
     * button with a stock set marks the screen busy and posts message 76.
     */
    private class LiquidateListener implements View.OnClickListener {

        private WatchlistStock stock;

        void setStock(WatchlistStock stock) {
            this.stock = stock;
        }

        @Override
        public void onClick(View v) {
            liquidateDialog.dismiss();
            if (stock != null && R.id.dlg_md_confirm_tv == v.getId()) {
                isBusy = true;
                sendBackgroundMessage(76, stock);
            }
        }
    }
}
