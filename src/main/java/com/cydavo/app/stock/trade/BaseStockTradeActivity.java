/*
 * Base screen for entering a stock order inside a competition account: it buys when tradeType is 0
 * and sells otherwise. Trade detail (quote, account list, holding distribution) arrives through
 * the SwipeRefreshActivity load and refresh hooks and fills the ten-level depth table, the price
 * and volume inputs and the total-amount preview; a 5-second timer keeps refreshing while the
 * screen is resumed. Text watchers copy the typed price and volume into fields, and from those the
 * code recalculates the maximum volume (from funds when buying, from the holding when selling),
 * the ratio presets and the fee-adjusted total. Submission shows a confirm dialog; background
 * message 56 runs the subclass's fetchTradeData, and UI messages 57, 58 or -1 pass the outcome to
 * the subclass hooks. Subclasses set tradeType before initialize runs and supply the four abstract
 * methods.
 */
package com.cydavo.app.stock.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.SwipeRefreshActivity;
import com.cydavo.app.entry.Competition;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.ExchangeConfig;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.PriceVolume;
import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.StockQuote2;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.search.SearchStockActivity;
import com.cydavo.app.setting.WebViewActivity;
import com.cydavo.app.shopping.ShoppingMallActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.DefaultAccountUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.NumberUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.utils.timer.RepeatingTimer;
import com.cydavo.app.utils.timer.TimeoutListener;
import com.cydavo.app.views.LoadingDialog;
import com.cydavo.app.views.text.SimpleTextWatcher;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 交易基本页，包括一个交易Title和主体内容，下拉刷新，自动刷新。
 */
public abstract class BaseStockTradeActivity extends SwipeRefreshActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TimeoutListener {

    /**
     * Views for the symbol header, price and volume inputs and the three ratio buttons; all are
     * bound by bindSymbolViews before initialize uses them.
     */
    private View symbolLayout;
    private TextView symbolTv;
    private TextView nameTv;
    private TextView upText, downText;
    private TextView upTv, downTv;
    private EditText priceEdt;
    EditText numEdt;
    private ImageView priceDecreaseIv;
    private ImageView priceIncreaseIv;
    private ImageView numDecreaseIv;
    private ImageView numIncreaseIv;
    private TextView availableNumText, availableNumTv;
    private RadioButton allRbtn, halfRbtn, thirdRbtn;

    private TextView newPriceTv;
    private TextView changePercentTv;

    private TextView dealPriceTv;
    private View accountView;
    ScrollView scrollView;

    private RelativeLayout buySell5Layout;
    /**
     * Ten slots each, index 0 to 4 for the sell levels (sell 5 down to sell 1) and 5 to 9 for the
     * buy levels (buy 1 to buy 5), filled by buildDepthRows.
     */
    private TextView[] leftTvs;
    private TextView[] centerTvs;
    private TextView[] rightTvs;
    private View[] rowViews;

    private View tradeInfoLayout;
    private TextView dividendTv;
    private ListView dividendList;
    /**
     * Pixel height of one holding row (38dp), set when the adapter is first created and reused to
     * resize the list on later updates.
     */
    private int itemHeight; // 持仓每一个Item的高度

    HoldDistributionAdapter depthAdapter; // 持仓分布列表的适配器

    /**
     * Outputs of computeAmount; totalAmount is the only one shown on screen.
     */
    private float totalAmount;// 总金额
    private float dealAmount;// 成交金额
    private float commission;// 佣金
    private float stampTax;// 印花税

    /**
     * Shared by reference with accountAdapter, so setAccounts refills it in place instead of
     * replacing it.
     */
    ArrayList<Competition> accountList = new ArrayList<Competition>(); // 所有的交易账户
    private Competition account; // 交易账户
    private String competitionId;
    private CompetitionInfo2 tradeParams; // 传递数据过来的参数
    /**
     * Volumes for the all, half and third presets, in that order; updateRatioChecks compares the
     * typed volume against them to check the matching button.
     */
    private long[] ratioVolumes = new long[3]; // 各比例对应的数量
    private Button tradeButton;

    private MarketInfo stock; // 股票 （可能没有交易数据）

    private StockQuote2 detail; // 详细数据

    private ExchangeConfig feeConfig; // 股票交易手续费

    private float price;// 价格

    private long volume;// 数量

    /**
     * Upper bound for the volume: the affordable volume when buying (updateMaxVolume) or the
     * available holding when selling (updateAvailableText).
     */
    private long maxVolume; // 最大可交易数量

    /**
     * True when StockViews.isBelowOne reports it for the current stock; passed to every
     * NumberFormatter call so prices and amounts use the matching precision.
     */
    private boolean decimalMode; // 小数模式
    private RepeatingTimer refreshTimer;

    private LoadingDialog loadingDialog; // 加载对话框

    /**
     * Set and cleared by doBackgroundLoad on the background handler and read by onSubmitClick, so
     * a second confirm dialog is not opened while an order is in flight.
     */
    private boolean submitting; // 正在提交

    /**
     * Result handed from doBackgroundLoad to handleUiMessage, because the UI message itself
     * carries only a code.
     */
    private TradeDetailResult pendingResult; // 待处理的数据

    private float availableFunds;// 可用金额

    /**
     * Derived by updatePreClose from the last price and the change percent; updateDepth colors
     * each depth price against it.
     */
    private float preClosePrice;// 昨日收盘价
    /**
     * 0 selects buying; any other value selects selling. initialize reads it, so a subclass must
     * set it before onCreate reaches initialize.
     */
    private int tradeType = 0;
    private ListPopupWindow accountPopup; // 账户popup
    private TradeTitleAdapter accountAdapter; // 适配器
    /**
     * True for the default account per DefaultAccountUtils; it lifts the maxVolume cap in
     * increaseVolume and BoundedVolumeWatcher.
     */
    private boolean ignoreMaxVolume; // 忽略股票最大数量
    private ImageView refreshIv;
    private ImageView arrowIv;
    private ProgressBar progressBar;

    /**
     * One instance shared by all ten depth rows; it reads the price from the clicked row's tag.
     */
    DepthClickListener depthClickListener = new DepthClickListener();

    /**
     * The base class hands every response to this hook, so it is cast to TradeDetailResult.
     */
    @Override
    protected void onDataLoaded(BaseResponse response) {
        applyTradeData((TradeDetailResult) response);
    }

    /**
     * The refresh path goes to applyRefreshData, which itself calls the superclass
     * onRefreshSuccess.
     */
    @Override
    protected void onRefreshSuccess(BaseResponse response) {
        applyRefreshData((TradeDetailResult) response);
    }

    /**
     * Delegates to isDataEmpty so the same test covers first loads and refreshes.
     */
    @Override
    protected boolean isEmptyData(BaseResponse response) {
        return isDataEmpty((TradeDetailResult) response);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it needs priceEdt, numEdt, tradeButton and
        // availableNumText to be bound already.
        initialize();
    }

    /**
     * Must be called before initialize runs; changing it later does not swap the watchers or
     * button labels already set up.
     */
    protected void setTradeType(int type) {
        tradeType = type;
    }

    /**
     * Reads the stock and competition from the launch intent, picks the fee config, and attaches
     * the watcher pair that matches tradeType.
     */
    private void initialize() {
        stock = Navigator.getStock(getIntent());
        tradeParams = Navigator.getCompetition(getIntent());
        competitionId = tradeParams.competitionId;
        // The default competition id turns off the maximum-volume checks for the whole session
        // unless switchAccount changes the account.
        ignoreMaxVolume = DefaultAccountUtils.isDefaultValue(competitionId);
        feeConfig = ShApplication.getInstance().getAppConfig();
        updateTitle(tradeParams.competitionName);

        // Buying uses PriceWatcherWithVolume, so each price edit recomputes the affordable volume,
        // and BoundedVolumeWatcher, which clamps the volume; selling uses the plain watchers
        // because the sell limit comes from the holding, not the price.
        if (tradeType == 0) {
            priceEdt.addTextChangedListener(new PriceWatcherWithVolume());
            numEdt.addTextChangedListener(new BoundedVolumeWatcher());
            tradeButton.setText("买入");
            availableNumText.setText("可买数量:");
        } else {
            priceEdt.addTextChangedListener(new PriceWatcher());
            numEdt.addTextChangedListener(new VolumeWatcher());
            tradeButton.setText("卖出");
            availableNumText.setText("可卖数量:");
        }

    }

    public boolean isIgnoreMaxVolume() {
        return ignoreMaxVolume;
    }

    /**
     * Builds the title bar holding the refresh icon, its progress spinner and the account
     * selector; setLoading toggles the first two.
     */
    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View headerView = inflater.inflate(R.layout.include_stock_trade_title_bar, container, false);
        refreshIv = ViewInjector2.findView(headerView, R.id.title_bar_right_iv_2);
        arrowIv = ViewInjector2.findView(headerView, R.id.title_bar_title_arrow);
        progressBar = ViewInjector2.findView(headerView, R.id.title_bar_progress);
        accountView = ViewInjector2.findView(headerView, R.id.stock_account_view);
        refreshIv.setImageResource(R.drawable.iv_refresh_selector);
        refreshIv.setOnClickListener(this);
        accountView.setOnClickListener(this);
        return headerView;
    }

    /**
     * The root of activity_stock_trade must be a ScrollView, because the cast and the later
     * scroll-to-top use it as one.
     */
    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_stock_trade, container, false);
        scrollView = (ScrollView) mainView;
        bindTitleBar(mainView);
        return mainView;
    }

    /**
     * Binds every view below the title bar: symbol and input block, depth table and
     * holding-distribution block.
     */
    private void bindTitleBar(View parentView) {
        View priceNumLayout = ViewInjector2.findView(parentView, R.id.stock_trade_layout_price_num);
        tradeButton = ViewInjector2.findView(parentView, R.id.stock_trade_btn);
        buySell5Layout = ViewInjector2.findView(parentView, R.id.stock_trade_layout_buy_sell_5);

        bindSymbolViews(priceNumLayout);

        dealPriceTv = ViewInjector2.findView(priceNumLayout, R.id.stock_trade_deal_price_tv); // 成交金额

        newPriceTv = ViewInjector2.findView(parentView, R.id.stock_trade_new_price_tv); // 最新价

        changePercentTv = ViewInjector2.findView(parentView, R.id.sell_change_percent_tv);

        tradeInfoLayout = ViewInjector2.findView(parentView, R.id.stock_trade_layout_trade_info);

        buildDepthRows(buySell5Layout);
        bindDividendViews(tradeInfoLayout); // 持仓分布视图的绑定

        tradeButton.setOnClickListener(this);
    }

    /**
     * Replaces the refresh icon with the spinner while a load runs; every load and refresh entry
     * point turns it on, and applyTradeData, applyRefreshData and onRefreshError turn it off.
     */
    private void setLoading(boolean show) {
        if (show) {
            refreshIv.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            refreshIv.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the input views and wires their click, checked-change and focus listeners.
     */
    private void bindSymbolViews(View parentView) {
        symbolLayout = ViewInjector2.findView(parentView, R.id.stock_trade_layout_symbol);
        symbolTv = ViewInjector2.findView(parentView, R.id.stock_trade_symbol_tv);
        nameTv = ViewInjector2.findView(parentView, R.id.stock_trade_name_tv);

        upText = ViewInjector2.findView(parentView, R.id.stock_trade_up_text);
        downText = ViewInjector2.findView(parentView, R.id.stock_trade_down_text);
        upTv = ViewInjector2.findView(parentView, R.id.stock_trade_up_tv);
        downTv = ViewInjector2.findView(parentView, R.id.stock_trade_down_tv);

        priceEdt = ViewInjector2.findView(parentView, R.id.stock_trade_price_edt);
        numEdt = ViewInjector2.findView(parentView, R.id.stock_trade_num_edt);

        priceDecreaseIv = ViewInjector2.findView(parentView, R.id.stock_trade_price_decrease_iv);
        priceIncreaseIv = ViewInjector2.findView(parentView, R.id.stock_trade_price_increase_iv);
        numDecreaseIv = ViewInjector2.findView(parentView, R.id.stock_trade_num_decrease_iv);
        numIncreaseIv = ViewInjector2.findView(parentView, R.id.stock_trade_num_increase_iv);

        availableNumTv = ViewInjector2.findView(parentView, R.id.stock_trade_available_num_tv);
        availableNumText = ViewInjector2.findView(parentView, R.id.stock_trade_available_num_text);

        allRbtn = ViewInjector2.findView(parentView, R.id.stock_trade_num_all_rbtn);
        halfRbtn = ViewInjector2.findView(parentView, R.id.stock_trade_num_half_rbtn);
        thirdRbtn = ViewInjector2.findView(parentView, R.id.stock_trade_num_third_one_rbtn);
        // setCompoundDrawables draws only within the bounds already set, so each of the three
        // separate drawable instances gets an explicit 17dp square.
        int tagPadding = AppUtils.dpToPx((Context) this, 17);
        Drawable drawable1 = getResources().getDrawable(R.drawable.cb_select_interest);
        Drawable drawable2 = getResources().getDrawable(R.drawable.cb_select_interest);
        Drawable drawable3 = getResources().getDrawable(R.drawable.cb_select_interest);
        drawable1.setBounds(0, 0, tagPadding, tagPadding);
        drawable2.setBounds(0, 0, tagPadding, tagPadding);
        drawable3.setBounds(0, 0, tagPadding, tagPadding);
        allRbtn.setCompoundDrawables(drawable1, null, null, null);
        halfRbtn.setCompoundDrawables(drawable2, null, null, null);
        thirdRbtn.setCompoundDrawables(drawable3, null, null, null);

        symbolLayout.setOnClickListener(this);
        priceDecreaseIv.setOnClickListener(this);
        priceIncreaseIv.setOnClickListener(this);

        numDecreaseIv.setOnClickListener(this);
        numIncreaseIv.setOnClickListener(this);

        // The ratio buttons get both listeners: a click goes to selectRatio, which sets the
        // checked states, and the checked change then goes to onCheckedChanged, which sets the
        // volume.
        allRbtn.setOnClickListener(this);
        halfRbtn.setOnClickListener(this);
        thirdRbtn.setOnClickListener(this);

        allRbtn.setOnCheckedChangeListener(this);
        halfRbtn.setOnCheckedChangeListener(this);
        thirdRbtn.setOnCheckedChangeListener(this);

        priceEdt.setOnFocusChangeListener(new PriceFocusListener());
        numEdt.setOnFocusChangeListener(new VolumeFocusListener());
    }

    /**
     * Inflates ten depth rows and stacks them in a RelativeLayout, each below the previous one,
     * with a 1px divider between sell 1 and buy 1.
     */
    private void buildDepthRows(RelativeLayout depthLayout) {
        int tagNum = 10;
        int rowHeight = AppUtils.dpToPx((Context) this, 19);
        int padding2 = AppUtils.dpToPx((Context) this, 6);
        leftTvs = new TextView[tagNum];
        centerTvs = new TextView[tagNum];
        rightTvs = new TextView[tagNum];
        rowViews = new View[tagNum];

        for (int i = 0; i < tagNum; i++) {
            rowViews[i] = LayoutInflater.from(this).inflate(R.layout.item_trade_buy_sell_5, null);
            leftTvs[i] = ViewInjector2.findView(rowViews[i], R.id.left);
            centerTvs[i] = ViewInjector2.findView(rowViews[i], R.id.center);
            rightTvs[i] = ViewInjector2.findView(rowViews[i], R.id.right);

            rowViews[i].setOnClickListener(depthClickListener);
            // Ids 1 to 10 exist so the RelativeLayout.BELOW rules below can refer to the previous
            // row.
            rowViews[i].setId(i + 1);
            // For example i = 0 gives the label 卖5 and i = 4 gives 卖1; i = 5 gives 买1 and i = 9
            // gives 买5.
            if (i < 5) {
                leftTvs[i].setText("卖" + (5 - i));
            } else {
                leftTvs[i].setText("买" + (i - 4));
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
        depthLayout.addView(rowViews[0], layoutParams);
        for (int i = 1; i < tagNum; i++) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, rowHeight);
            layoutParams.addRule(RelativeLayout.BELOW, rowViews[i - 1].getId());
            // Before buy 1 the code inserts the divider (id 100, 6dp margin above and below) and
            // places buy 1 below the divider instead of below sell 1.
            if (i == 5) {
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                lineParams.addRule(RelativeLayout.BELOW, rowViews[i - 1].getId());
                lineParams.setMargins(0, padding2, 0, padding2);

                View lineView = new View(this);
                lineView.setId(100);
                lineView.setBackgroundColor(getResources().getColor(R.color.line1_color));
                depthLayout.addView(lineView, lineParams);

                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
                layoutParams.addRule(RelativeLayout.BELOW, lineView.getId());
                depthLayout.addView(rowViews[i], layoutParams);

            } else {
                depthLayout.addView(rowViews[i], layoutParams);
            }
        }
    }

    /**
     * Writes the five ask and five bid levels of the quote into the rows in on-screen order,
     * deepest ask at the top.
     */
    private void updateDepth(StockQuote2 detail) {
        if (this == null || centerTvs == null) {
            return;
        }
        // Arrays follow the row order: indices 0 to 4 hold sell 5 down to sell 1, and 5 to 9 hold
        // buy 1 to buy 5.
        float priceValues[] = new float[10];
        float volumeValues[] = new float[10];
        priceValues[0] = detail.mSellPrice5;
        priceValues[1] = detail.mSellPrice4;
        priceValues[2] = detail.mSellPrice3;
        priceValues[3] = detail.mSellPrice2;
        priceValues[4] = detail.mSellPrice1;

        priceValues[5] = detail.mBuyPrice1;
        priceValues[6] = detail.mBuyPrice2;
        priceValues[7] = detail.mBuyPrice3;
        priceValues[8] = detail.mBuyPrice4;
        priceValues[9] = detail.mBuyPrice5;

        volumeValues[0] = detail.mSellVol5;
        volumeValues[1] = detail.mSellVol4;
        volumeValues[2] = detail.mSellVol3;
        volumeValues[3] = detail.mSellVol2;
        volumeValues[4] = detail.mSellVol1;

        volumeValues[5] = detail.mBuyVol1;
        volumeValues[6] = detail.mBuyVol2;
        volumeValues[7] = detail.mBuyVol3;
        volumeValues[8] = detail.mBuyVol4;
        volumeValues[9] = detail.mBuyVol5;

        String valueText = null;

        // 价格值的显示
        for (int i = 0; i < 10; i++) {
            // A zero price shows "--" and clears the tag, so DepthClickListener ignores taps on
            // empty levels.
            if (priceValues[i] == 0) {
                valueText = "--";
                rowViews[i].setTag(null);
            } else {
                valueText = TextFormatUtils.format2Decimals(priceValues[i]);
                // The tag is stored as a boxed Float, which is the type DepthClickListener checks
                // before applying it as the price.
                rowViews[i].setTag(priceValues[i]);
            }
            centerTvs[i].setText(valueText);
        }

        // 成交量的显示
        for (int i = 0; i < 10; i++) {
            // Volumes are kept in a float array and cast to long for display, so a volume of
            // 1500.0 shows as 1500.
            valueText = volumeValues[i] == 0 ? "--" : String.valueOf((long) volumeValues[i]);
            rightTvs[i].setText(valueText);
        }

        // Each depth price is colored by its difference from preClosePrice, so updatePreClose has
        // to run before this.
        for (int i = 0; i < 10; i++) {
            StockViews.setChangeTextColor(centerTvs[i], priceValues[i] - preClosePrice);
        }
    }

    /**
     * Disables only the text fields and the ratio buttons; the plus and minus buttons are guarded
     * by the hasStock check in onClick.
     */
    private void setInputEnabled(boolean enabled) {
        priceEdt.setEnabled(enabled);
        numEdt.setEnabled(enabled);
        allRbtn.setEnabled(enabled);
        halfRbtn.setEnabled(enabled);
        thirdRbtn.setEnabled(enabled);
    }

    /**
     * 绑定持仓分布辅助视图
     */
    private void bindDividendViews(View parentView) {
        // The rule link and the holding list both live in tradeInfoLayout, which updateDividend
        // hides when there are no holdings.
        View viewRule = findViewInView(parentView, R.id.stock_dis_rule_tv);
        viewRule.setOnClickListener(this);
        dividendTv = (TextView) findViewInView(parentView, R.id.stock_dis_tanbo_tv);
        dividendList = (ListView) findViewInView(parentView, R.id.stock_dis_list);
        dividendList.setOnItemClickListener(new HoldingClickListener(this));
    }

    /**
     * 更新持仓分布的辅助视图
     * 
     * @param holdings 持仓分布
     * @param detail 股票详细数据
     */
    private void updateDividend(PriceVolume[] holdings, StockQuote2 detail) {
        // No holdings (null or empty) hides the whole block, and nothing else here is updated.
        if (holdings == null || holdings.length == 0) {
            tradeInfoLayout.setVisibility(View.GONE);
        } else {
            tradeInfoLayout.setVisibility(View.VISIBLE);

            if (detail.hold != null) {
                String avgPrice = NumberFormatter.formatNumberPrecision(detail.hold.avgPrice, decimalMode);
                // Return of the last price over the average cost, as a ratio: an average of 10 and
                // a last price of 11 give 0.1, which formatSignedRatioPercent shows with 2
                // decimals.
                float incomeRate = (detail.tradePrice - detail.hold.avgPrice) / detail.hold.avgPrice;
                String incomeRateText = NumberFormatter.formatSignedRatioPercent(incomeRate, 2);

                dividendTv.setText(String.format("%s  %s", avgPrice, incomeRateText));
                StockViews.setChangeTextColor(dividendTv, incomeRate);
            }

            // The first call creates the adapter and gives the list a fixed height of 38dp per
            // row, so the list takes the full height of its rows inside the outer ScrollView.
            if (depthAdapter == null) {
                depthAdapter = new HoldDistributionAdapter(this, holdings, detail.tradePrice);
                dividendList.setAdapter(depthAdapter);
                itemHeight = AppUtils.dpToPx((Context) this, 38);

                ViewGroup.LayoutParams listParams = dividendList.getLayoutParams();
                listParams.height = itemHeight * holdings.length;
                dividendList.setLayoutParams(listParams);
            } else {
                // 重新计算列表高度
                if (holdings.length != depthAdapter.getCount()) {
                    ViewGroup.LayoutParams listParams = dividendList.getLayoutParams();
                    listParams.height = (itemHeight) * holdings.length;
                    dividendList.setLayoutParams(listParams);
                }
                depthAdapter.setHoldings(holdings);
                depthAdapter.setCurrentPrice(detail.tradePrice);
                depthAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, and the timer is started only when a symbol is already
        // selected.
        refreshData2();
        // With no symbol there is nothing to quote, so the main view is shown with the inputs
        // disabled and the timer stays off.
        if (TextFormatUtils.isEmptyOrNull(getStock().symbol)) {
            showMainView();
            setInputEnabled(false);
        } else {
            startRefreshTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels and discards the timer, so the next onResume creates a fresh one.
        stopRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the account popup before dropping the reference.
        dismissAccountPopup();
        accountPopup = null;
    }

    /**
     * Shared entry point for resume, the refresh icon and the timer. It does nothing while a load
     * is in progress, does a quiet refresh once data and a stock are present, and otherwise does a
     * full load.
     */
    private void refreshData2() {

        if (!loadingInProgress) {
            if (dataLoaded) {
                if (hasStock()) {
                    refreshData(false);
                } else {
                    loadData();
                }
            } else {
                loadData();
            }
        }

    }

    /**
     * Each load and refresh override turns the title spinner on before delegating to the base
     * class.
     */
    @Override
    public void loadData() {
        setLoading(true);
        super.loadData();
    }

    @Override
    public void refreshData() {
        setLoading(true);
        super.refreshData();
    }

    @Override
    public void refreshData(boolean showLoadingView) {
        setLoading(true);
        super.refreshData(showLoadingView);
    }

    /**
     * Applies a full load. On valid data it enables input only when a symbol is known, stores the
     * returned quote as both detail and stock, selects the account, and fills every view.
     */
    protected void applyTradeData(TradeDetailResult result) {

        if (!isDataEmpty(result)) {
            // This test reads stock before the next lines replace it with the returned quote, so
            // it reflects the stock from the intent or the last search.
            if (TextFormatUtils.isEmptyOrNull(stock.symbol)) {
                setInputEnabled(false);
            } else {
                setInputEnabled(true);
            }
            detail = result.getTradeDetailStock();
            stock = detail;

            // setAccounts chooses the account first; switchAccount then receives that same
            // account, so it does not reload again and only updates the title and runs the market
            // check.
            setAccounts(result.getAccounts());
            switchAccount(account);

            applyStockData(detail, account);

            updateTitle(account.competitionName);
            updateDividend(result.getHoldDistributions(), detail);
            // Runs 200 ms later through the scroll view's message queue, after the updates above.
            scrollView.postDelayed(new ScrollToTopRunnable(this), 200);
        }

        // Runs even on empty data so the spinner never stays on.
        setLoading(false);
    }

    @Override
    protected void onRefreshError() {
        super.onRefreshError();
        setLoading(false);
    }

    /**
     * Applies a periodic refresh. Unlike a full load it does not call applyPrice, so a price the
     * user typed is kept, while depth, funds, limits, last price and totals are updated.
     */
    protected void applyRefreshData(TradeDetailResult result) {
        // Called explicitly because this class's onRefreshSuccess override goes straight here
        // instead of to the superclass.
        super.onRefreshSuccess(result);
        if (!isDataEmpty(result)) {

            setAccounts(result.getAccounts());
            StockQuote2 detail = result.getTradeDetailStock();

            // Updated before updateDepth because the depth colors compare against it.
            updatePreClose(detail);
            updateDepth(detail);
            setAvailableFunds(detail.pointRemainder);
            applyTradeLimits(detail);
            updateNewPrice(detail.tradePrice, detail.changePercent);
            updateAmounts();
            // For selling the available and total holding are shown again from the refreshed
            // quote.
            if (tradeType == 1) {
                applyAccountAssets(detail.hold);
            }
            // Passes the field detail kept from the last full load, not the refreshed local quote,
            // so the average-cost line uses that object's price.
            updateDividend(result.getHoldDistributions(), this.detail);
        }
        setLoading(false);

    }

    /**
     * Query for loading the trade detail: user id, buy or sell as tradeType, and competition id;
     * the symbol is added only once one is known, so a first visit without a stock loads just the
     * account data.
     */
    protected LinkedHashMap buildQueryParams() {

        String competitionId = getCompetitionId();
        String type = String.valueOf(tradeType);
        String uid = String.valueOf(LoginUserManager.getInstance().getLoginUser().uid);
        LinkedHashMap stockParams = new LinkedHashMap();
        stockParams.put("uid", uid);
        stockParams.put("buyorsell", type);
        stockParams.put("competition_id", competitionId);
        if (!TextFormatUtils.isEmptyOrNull(getStock().symbol)) {
            stockParams.put("symbol", getStock().symbol);
        }

        return stockParams;
    }

    /**
     * Order parameters; price and volume go in as boxed Float and Long values taken from the
     * current fields, and cuid comes from the selected account, so account must not be null here.
     */
    protected LinkedHashMap buildOrderParams() {

        String uid = String.valueOf(LoginUserManager.getInstance().getLoginUser().uid);
        LinkedHashMap sellOrderParams = new LinkedHashMap();
        sellOrderParams.put("cuid", account.cuid);
        sellOrderParams.put("uid", uid);
        sellOrderParams.put("price", getPrice());
        sellOrderParams.put("symbol", getStock().symbol);
        sellOrderParams.put("volume", getVolume());
        sellOrderParams.put("competition_id", getCompetitionId());
        return sellOrderParams;
    }

    /**
     * Empty means no response, a response whose isOk is false, or no stock quote in it.
     */
    protected boolean isDataEmpty(TradeDetailResult result) {
        return result == null || !result.isOk() || result.getTradeDetailStock() == null;
    }

    /**
     * Fills all stock-dependent views on a full load; the order matters because later steps read
     * values set by earlier ones.
     */
    private void applyStockData(StockQuote2 stock, Competition competition) {
        // Set first because every formatter call below reads decimalMode.
        decimalMode = StockViews.isBelowOne(stock);
        updatePreClose(stock); // 计算昨收价
        applyStockInfo(stock);
        // Must come before applyPrice, which ends in applyTradeLimits and computes the affordable
        // volume from availableFunds.
        setAvailableFunds(stock.pointRemainder);
        updateNewPrice(stock.tradePrice, stock.changePercent);
        applyMarketPrices(stock);
        applyPrice(stock);

        updateDepth(stock);
        updateAmounts();
    }

    /**
     * 基本数据
     * 
     * @param info 股票基本信息
     */
    private void applyStockInfo(MarketInfo info) {
        // Replaces stock with the given info, so later getStock calls see the loaded quote.
        stock = info;
        symbolTv.setText(TextFormatUtils.toUpper(info.symbol));
        nameTv.setText(info.name);
    }

    /**
     * Sets the default order price. In region 0 a buy starts at the best ask and a sell at the
     * best bid, falling back to the last price when that level is 0; other regions start one cent
     * from the last price, for example 12.34 gives 12.35 to buy and 12.33 to sell.
     */
    private void applyPrice(StockQuote2 detail) {
        if (detail.region == 0) {
            if (tradeType == 0) {
                setPrice(detail.mSellPrice1 == 0 ? detail.tradePrice : detail.mSellPrice1);
            } else {
                setPrice(detail.mBuyPrice1 == 0 ? detail.tradePrice : detail.mBuyPrice1);
            }
        } else {
            if (tradeType == 0) {
                setPrice(detail.tradePrice + 0.01f);
            } else {
                setPrice(detail.tradePrice - 0.01f);
            }
        }
        applyTradeLimits(detail);
    }

    /**
     * 根据股票的交易区域和交易类别来计算能买卖的最高数量
     */
    private void applyTradeLimits(StockQuote2 stock) {
        // Uses the current input price, falling back to the default price from applyPrice when it
        // is still 0. Buying derives maxVolume from funds; selling takes it from the holding.
        float currentPrice = price;
        if (stock.region == 0) {
            if (tradeType == 0) {
                if (currentPrice == 0) {
                    currentPrice = stock.mSellPrice1 == 0 ? stock.tradePrice : stock.mSellPrice1;
                }
                updateMaxVolume(availableFunds, currentPrice);
            } else {
                applyAccountAssets(stock.hold);
            }
        } else {
            if (tradeType == 0) {
                if (currentPrice == 0) {
                    currentPrice = stock.tradePrice + 0.01f;
                }
                updateMaxVolume(availableFunds, price);
            } else {
                applyAccountAssets(stock.hold);
            }
        }
    }

    /**
     * 更新可卖数量
     * 
     * @param holding 持仓
     */
    private void applyAccountAssets(StockHolding holding) {
        // With no holding, the sell limit becomes 0, shown as 0/0.
        if (holding != null) {
            updateAvailableText(holding.avaibleVolume, holding.volume);
        } else {
        	updateAvailableText(0, 0);
        }
    }

    /**
     * 应用市场价格
     * 
     * @param stock 股票详细数据
     */
    private void applyMarketPrices(StockQuote2 stock) {
        // Region 0 shows the up and down limit prices; any other region hides both labels and
        // values.
        if (stock.region == 0) {
            upTv.setText(NumberFormatter.formatNumberPrecision(stock.upStopPrice, decimalMode));
            downTv.setText(NumberFormatter.formatNumberPrecision(stock.downStopPrice, decimalMode));
        } else {
            upTv.setVisibility(View.INVISIBLE);
            upText.setVisibility(View.INVISIBLE);
            downTv.setVisibility(View.INVISIBLE);
            downText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新总金额
     */
    private void updateAmounts() {
        // Always recompute before displaying, since showTotalAmount only formats totalAmount.
        computeAmount();
        showTotalAmount();
    }

    protected MarketInfo getStock() {
        return stock;
    }

    protected float getPrice() {
        return price;
    }

    protected long getVolume() {
        return volume;
    }

    public long getMaxVolume() {
        return maxVolume;
    }

    private void setAvailableFunds(float pointRemainder) {
        this.availableFunds = pointRemainder;
    }

    protected float getAvailableFunds() {
        return availableFunds;
    }

    /**
     * Reverses the change percent: a last price of 11 with a change of 10 (percent) gives 11 / 1.1
     * = 10.
     */
    private void updatePreClose(StockQuote2 stock) {
        preClosePrice = stock.tradePrice / (1 + stock.changePercent / 100);
    }

    /**
     * 计算总金额 = 成交金额 + 佣金 买入： 总金额 = 成交金额 + 佣金 卖出： 总金额 = 成交金额 - 佣金 - 印花税
     */
    private void computeAmount() {
        // Fee example with a commission rate of 0.0003 and a minimum of 5: price 10 and volume
        // 1000 give a deal amount of 10000 and a commission of 3, raised to 5, so a buy totals
        // 10005.
        dealAmount = price * volume;
        // 计算佣金 买入的总金额 = 成交金额+佣金
        // 卖出的金额 = 成交金额-佣金-印花税
        commission = dealAmount * feeConfig.getPercent();

        // 佣金不低于配置中的最低佣金
        if (volume <= 0) {
            // A zero or negative volume charges no commission, so an empty order shows a total of
            // 0 rather than the minimum fee.
            commission = 0;
        } else if (commission < feeConfig.getLowPound()) {
            commission = feeConfig.getLowPound();
        }

        // Buying adds the commission; selling subtracts the commission and a stamp tax of deal
        // amount times getTax, so with a tax of 0.001 the sale above nets 10000 - 5 - 10 = 9985.
        if (tradeType == 0) {
            totalAmount = dealAmount + commission;
        } else {
            stampTax = dealAmount * feeConfig.getTax();
            totalAmount = dealAmount - commission - stampTax;
        }

    }

    /**
     * 显示总金额
     */
    private void showTotalAmount() {
        // The precision is chosen first, then the region-specific formatting is applied by
        // formatAmount.
        dealPriceTv.setText(formatAmount(NumberFormatter.formatNumberPrecision(totalAmount, decimalMode)));
    }

    // 按股票的市场区域格式化金额
    private String formatAmount(String amount) {
        // Prefers the loaded quote's region and falls back to the stock from the intent or the
        // search before any detail exists.
        return NumberFormatter.formatWithRegion(amount, detail == null ? stock.region : detail.region);
    }

    /**
     * A stock counts as present only after a full load has set detail with a non-empty symbol.
     */
    private boolean hasStock() {
        return detail != null && !TextFormatUtils.isEmptyOrNull(detail.symbol);
    }

    @Override
    public void onClick(View v) {
        // The symbol, account, rule and refresh views work with no stock selected; every other
        // view first needs hasStock and otherwise shows a hint toast.
        int vid = v.getId();
        if (vid == R.id.stock_trade_layout_symbol) { // 股票选择
            openStockSearch();
        } else if (vid == R.id.stock_account_view) {
            // The account popup uses accountAdapter, which exists only after the first
            // setAccounts, so it opens only once data has loaded.
            if (dataLoaded) {
                toggleAccountPopup();
            }
        } else if (vid == R.id.stock_dis_rule_tv) {
            openRules();
        } else if (vid == R.id.title_bar_right_iv_2) {
            refreshData2();
        } else {
            if (!hasStock()) {
                ToastUtils.showToast(this, "请先选择股票");
                return;
            }
            switch (vid) {
            case R.id.stock_trade_btn: // 交易
                onSubmitClick();
                break;
            case R.id.stock_trade_charge_iv:
                openShoppingMall();
                break;
            case R.id.stock_trade_price_decrease_iv: // 价格减
                decreasePrice();
                break;
            case R.id.stock_trade_price_increase_iv: // 价格加
                increasePrice();
                break;
            case R.id.stock_trade_num_decrease_iv: // 数量减
                decreaseVolume();
                break;
            case R.id.stock_trade_num_increase_iv: // 数量加
                increaseVolume();
                break;
            case R.id.stock_trade_num_all_rbtn: // 全部
                selectRatio(0);
                break;
            case R.id.stock_trade_num_half_rbtn: // 一半
                selectRatio(1);
                break;
            case R.id.stock_trade_num_third_one_rbtn: // 三分之一
                selectRatio(2);
                break;
            }
        }
    }

    /**
     * 规则
     */
    private void openRules() {
        // Opens the rule page only when the account has a URL, but the analytics event is logged
        // either way.
        if (account != null && account.url != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("url", account.url);
            startActivity(intent);
        }
        Analytics.onEventWithLabel(this, "trade_page_stat", "规则");
    }

    /**
     * 打开或者关闭账户列表
     */
    private void toggleAccountPopup() {
        // Three states: no popup yet creates and shows one, an open popup is dismissed, and a
        // closed one is shown again; the arrow icon follows each state.
        if (accountPopup == null) {
            setArrowState(true);
            createAccountPopup();
            showAccountPopup();
        } else if (accountPopup.isShowing()) {
            setArrowState(false);
            dismissAccountPopup();
        } else {
            setArrowState(true);
            showAccountPopup();
        }
        Analytics.onEventWithLabel(this, "trade_page_stat", "切换账户");
    }

    /**
     * Called with true while the popup is open, which shows the arrow_up drawable.
     */
    final void setArrowState(boolean down) {
        arrowIv.setImageResource(down ? R.drawable.arrow_up : R.drawable.ic_pulldown_list);
    }

    /**
     * Falls back to DefaultAccountUtils.getDefaultId when no id has been set.
     */
    public String getCompetitionId() {
        return competitionId == null ? DefaultAccountUtils.getDefaultId() : competitionId; // 没有时取默认
    }

    /**
     * 寻找账户，没有返回空
     */
    private Competition findAccount(ArrayList<Competition> competitionList, String id) {
        // Returns the first account whose competitionId equals id, or null when none matches or
        // the list is empty.
        Competition result = null;
        for (Competition c : competitionList) {
            if (c.competitionId.equals(id)) {
                result = c;
                break;
            }
        }
        return result;
    }

    /**
     * 设置账户列表，选择指定账户
     */
    private void setAccounts(ArrayList<Competition> competitionList) {
        // The list is refilled in place because accountAdapter holds this same list, so
        // notifyDataSetChanged sees the new contents.
        accountList.clear();
        accountList.addAll(competitionList);
        // Keeps the current competition when the new list still has it.
        Competition result = findAccount(competitionList, competitionId);
        if (result != null) {
            account = result;
        } else {
            // Otherwise switches to the account whose id is "0" and keeps that id for later
            // queries.
            this.competitionId = "0";
            account = findAccount(competitionList, competitionId);
        }

        if (accountAdapter == null) {
            accountAdapter = new TradeTitleAdapter(this, accountList, tradeType);
        } else {
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Valid when no quote is loaded yet, when the account's enableMarket is -1 (any region), or
     * when it equals the stock's region; for example enableMarket 1 and a region-0 stock are
     * rejected.
     */
    private boolean isAccountValid() {
        return detail == null || account.enableMarket == -1 || account.enableMarket == detail.region;
    }

    private void showCannotTrade() {
        ToastUtils.showToast(this, "此股票在该账户下无法进行交易");
    }

    /**
     * The popup is created once, on the first toggle, and reused; item clicks and dismissal are
     * handled by the listener classes created here.
     */
    private void createAccountPopup() {
        accountPopup = new ListPopupWindow(this);
        accountPopup.setAdapter(accountAdapter);
        accountPopup.setAnchorView(accountView);
        Drawable dropdownDrawable = getResources().getDrawable(R.drawable.bg_card_selector);
        accountPopup.setBackgroundDrawable(dropdownDrawable);
        accountPopup.setOnItemClickListener(new TradeItemClickListener(this));
        accountPopup.setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * A different account updates the id and the max-volume flag, reloads data for it and clears
     * the typed volume; the same account skips all that. Either way the title is updated and the
     * market check runs.
     */
    void switchAccount(Competition account) {
        if (!this.account.equals(account)) {
            this.account = account;
            this.competitionId = account.competitionId;

            ignoreMaxVolume = DefaultAccountUtils.isDefaultValue(competitionId);

            // A refresh keeps the current stock; without one a full load is needed.
            if (hasStock()) {
                refreshData();
            } else {
                loadData();
            }

            // Cleared because the old volume may exceed the new account's limits.
            clearVolume();
        }

        updateTitle(account.competitionName);

        if (!isAccountValid()) {
            showCannotTrade();
        }
    }

    /**
     * The title is the account name followed by the buy or sell suffix for tradeType.
     */
    private void updateTitle(String name) {
        if (tradeType == 0) {
            setTitleText(name + "-买入");
        } else {
            setTitleText(name + "-卖出");
        }
    }

    /**
     * Sizes the popup at 49dp per account, capped at five rows, so six or more accounts scroll
     * inside 245dp.
     */
    private void showAccountPopup() {
        if (accountPopup != null && !accountPopup.isShowing()) {
            int height = 0;
            int maxSize = 5;
            if (accountList.size() <= maxSize) {
                height = AppUtils.dpToPx((Context) this, accountList.size() * 49);
            } else {
                height = AppUtils.dpToPx((Context) this, maxSize * 49);
            }
            int width = accountView.getWidth();
            int widthDp = AppUtils.dpToPx((Context) this, 200);
            int vertical = -AppUtils.dpToPx((Context) this, 12);
            // Centers the 200dp popup on the anchor: an anchor 120px wide with 200dp equal to
            // 400px gives an offset of -140px.
            int hor = -(widthDp - width) / 2;

            accountPopup.setWidth(widthDp);
            accountPopup.setHeight(height);
            accountPopup.setHorizontalOffset(hor);
            accountPopup.setVerticalOffset(vertical);

            accountPopup.show();
            // The popup's list only exists after show, which is why the divider and fading edge
            // are removed after the call.
            if (accountPopup.getListView().getDividerHeight() != 0) {
                accountPopup.getListView().setDividerHeight(0);
                accountPopup.getListView().setFadingEdgeLength(0);
            }
        }
    }

    /**
     * Null-safe, so onDestroy can call it before a popup was ever created.
     */
    final void dismissAccountPopup() {
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; unchecking fires too but is ignored.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.stock_trade_num_all_rbtn:
                setVolumeByRatio(1);
                break;
            case R.id.stock_trade_num_half_rbtn:
                setVolumeByRatio(0.5f);
                break;
            case R.id.stock_trade_num_third_one_rbtn:
                setVolumeByRatio(0.33f);
                break;
            }
        }

    }

    /**
     * Syncs the ratio buttons with a typed volume; the all preset wins when several presets are
     * equal (for example all are 0). setChecked notifies only when the state really changes, so
     * the round trip through onCheckedChanged and the volume watcher ends.
     */
    private void updateRatioChecks() {
        if (volume == ratioVolumes[0]) {
            allRbtn.setChecked(true);
            halfRbtn.setChecked(false);
            thirdRbtn.setChecked(false);
        } else if (volume == ratioVolumes[1]) {
            allRbtn.setChecked(false);
            halfRbtn.setChecked(true);
            thirdRbtn.setChecked(false);
        } else if (volume == ratioVolumes[2]) {
            allRbtn.setChecked(false);
            halfRbtn.setChecked(false);
            thirdRbtn.setChecked(true);
        } else {
            allRbtn.setChecked(false);
            halfRbtn.setChecked(false);
            thirdRbtn.setChecked(false);
        }
    }

    /**
     * Turns a preset ratio into a volume and writes it to the field; the volume watcher then
     * updates the totals.
     */
    private void setVolumeByRatio(float ratio) {
        long v = computeRatioVolume(ratio);
        setVolume(v);
    }

    /**
     * 买入且股票区域为0或1时，要100取整
     */
    private long computeRatioVolume(float ratio) {
        // For example a maxVolume of 900 gives 450 for half and 297 for a third; when buying in
        // region 0 or 1 these pass through floorToMultiple with 100.
        long v = (long) (maxVolume * ratio);
        if (tradeType == 0
                && (getStock().region == 0 || getStock().region == 1)) {
            v = NumberUtils.floorToMultiple(v, 100);
        }
        return v;
    }

    /**
     * Re-run whenever maxVolume changes so the presets and updateRatioChecks stay in step with the
     * limit.
     */
    private void computeRatioVolumes() {
        ratioVolumes[0] = computeRatioVolume(1);
        ratioVolumes[1] = computeRatioVolume(0.5f);
        ratioVolumes[2] = computeRatioVolume(0.33f);
    }

    /**
     * Only sets the checked states; the volume change comes from onCheckedChanged.
     */
    private void selectRatio(int which) {
        Analytics.onEventWithLabel(this, "trade_page_stat", "数量百分比点击");
        switch (which) {
        case 0:
            allRbtn.setChecked(true);
            halfRbtn.setChecked(false);
            thirdRbtn.setChecked(false);
            break;
        case 1:
            allRbtn.setChecked(false);
            halfRbtn.setChecked(true);
            thirdRbtn.setChecked(false);
            break;
        case 2:
            allRbtn.setChecked(false);
            halfRbtn.setChecked(false);
            thirdRbtn.setChecked(true);
            break;
        }
    }

    private void openStockSearch() {
        Intent intent = new Intent(this, SearchStockActivity.class);
        intent.putExtra("type", 1);
        // Request code 51 is the one onActivityResult reads the chosen stock back from.
        startActivityForResult(intent, 51);
    }

    private void decreasePrice() {
        Analytics.onEventWithLabel(this, "trade_page_stat", "价格调节");
        // Steps of 0.01 that stop at 0; at 0.005 the result would go negative, so 0 is set
        // instead.
        if (price <= 0) {
            return;
        }

        float p = price - 0.01f;
        setPrice(p <= 0 ? 0 : p);
    }

    private void increasePrice() {
        Analytics.onEventWithLabel(this, "trade_page_stat", "价格调节");
        // No upper bound here; a buy price change recomputes maxVolume through
        // PriceWatcherWithVolume.
        setPrice(price + 0.01f);
    }

    private void decreaseVolume() {
        Analytics.onEventWithLabel(this, "trade_page_stat", "数量调节");
        // Steps of 100 that stop at 0, so a volume of 50 drops to 0.
        if (volume <= 0) {
            return;
        }
        long v = volume - 100;
        setVolume(v <= 0 ? 0 : v);
    }

    private void increaseVolume() {
        Analytics.onEventWithLabel(this, "trade_page_stat", "数量调节");
        // The default account may step without limit; otherwise a step that would pass maxVolume
        // is skipped, so 850 with a limit of 900 stays at 850.
        if (ignoreMaxVolume) {
            setVolume(volume + 100);
        } else {
            if (volume + 100 <= maxVolume) {
                setVolume(volume + 100);
            }
        }

    }

    /**
     * Writing the text triggers the price watcher, which parses the value back into price and
     * recomputes the totals, so no separate update call is needed.
     */
    private void setPrice(float value) {
        price = value;
        priceEdt.setText(NumberFormatter.formatNumberPrecision(value, decimalMode));
        UiHelper.moveCursorToEnd(priceEdt);
    }

    /**
     * The last price and the change percent are both colored by the sign of the change.
     */
    private void updateNewPrice(float newPrice, float ratio) {
        newPriceTv.setText(NumberFormatter.formatNumberPrecision(newPrice, decimalMode));
        changePercentTv.setText(TextFormatUtils.formatSignedPercentRaw(ratio));
        StockViews.setChangeTextColor(newPriceTv, ratio);
        StockViews.setChangeTextColor(changePercentTv, ratio);
    }

    /**
     * As with setPrice, the volume watcher reacts to the new text and refreshes the totals and
     * ratio buttons.
     */
    private void setVolume(long value) {
        volume = value;
        numEdt.setText(String.valueOf(value));
        UiHelper.moveCursorToEnd(numEdt);
    }

    /**
     * Clearing the text runs the watcher on empty input, so volume is forced to 0 afterwards.
     */
    private void clearVolume() {
        numEdt.getText().clear();
        volume = 0;
    }

    /**
     * Used only for buying: in region 0 or 1 the affordable volume is stored as a multiple of 100,
     * otherwise as is, and the presets are recomputed.
     */
    private void updateMaxVolume(float funds, float price) {
        // 更新最大成交量
        long v = computeVolume(funds, price);
        if (stock.region == 0 || stock.region == 1) {
            maxVolume = NumberUtils.floorToMultiple(v, 100);
        } else {
            maxVolume = v;
        }
        availableNumTv.setText(String.valueOf(maxVolume));
        computeRatioVolumes(); // 更新比例
    }

    /**
     * Used for selling: the limit is the available volume, shown next to the total held, for
     * example 300/500.
     */
    private void updateAvailableText(long available, long holdUsed) {
        maxVolume = available;
        availableNumTv.setText(available + "/" + holdUsed);
        computeRatioVolumes(); // 更新比例
    }

    /**
     * Checks in order: the account must trade this stock's region, the subclass must accept the
     * input, and no order may be in flight.
     */
    private void onSubmitClick() {
        if (!isAccountValid()) {
            showCannotTrade();
        } else if (isSubmitReady()) {
            if (!submitting) {
                if (tradeType == 0) {
                    confirmBuy();
                } else {
                    confirmSell();
                }
            }
        }
    }

    /**
     * Buy and sell use different dialog titles, button texts and listener classes.
     */
    private void confirmBuy() {
        ToastUtils.showConfirmDialog(this, "买入委托", buildConfirmText(), "确认买入", new TradeSubmitClickListener(this));
    }

    private void confirmSell() {
        ToastUtils.showConfirmDialog(this, "卖出委托", buildConfirmText(), "确认卖出", new TradeReloadClickListener(this));

    }

    /**
     * Summary shown in the confirm dialog; the price is appended as a raw float, not through
     * NumberFormatter.
     */
    private String buildConfirmText() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("名称:").append(detail.name).append("\n");
        stringBuffer.append("代码:").append(TextFormatUtils.toUpper(detail.symbol)).append("\n");
        stringBuffer.append("价格:").append(price).append("\n");
        stringBuffer.append("数量:").append(volume);
        return stringBuffer.toString();
    }

    public void openShoppingMall() {
        startActivity(ShoppingMallActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // The search result carries the chosen stock in the "stock" extra; a full load follows
            // so the query includes its symbol.
            case 51:
                Bundle bundle = data.getExtras();
                stock = (MarketInfo) bundle.getSerializable("stock");
                loadData();
                break;

            }
        }
    }

    /**
     * Fires onTimeout every 5000 ms; the timer is reused if it already exists.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new RepeatingTimer(5000L, this);
        }
        refreshTimer.start();
    }

    /**
     * The reference is dropped after cancel, so startRefreshTimer builds a new one next time.
     */
    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Each tick goes through refreshData2, which skips the tick while a load is still running.
     */
    @Override
    public void onTimeout() {
        refreshData2();
    }

    /**
     * hideLoading discards the dialog, so each call after that creates a new one.
     */
    final void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = ToastUtils.createLoadingDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Message 56 starts the order request on the background handler.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
        case 56:
            doBackgroundLoad();
            break;
        }
    }

    /**
     * 买卖后台线程
     */
    private void doBackgroundLoad() {
        // submitting stays true for the whole request and is reset in finally, even after a
        // RequestException.
        try {
            submitting = true;
            pendingResult = fetchTradeData();
            if (isTradeDataValid(pendingResult)) {
                sendEmptyUiMessage(57);
            } else {
                sendEmptyUiMessage(58);
            }

        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        } finally {
            submitting = false;
        }
    }

    /**
     * Each outcome hides the loading dialog first, then shows a network error (-1) or passes
     * pendingResult to onTradeValid (57) or onTradeInvalid (58).
     */
    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
        case -1:
            hideLoading();
            ToastUtils.showNetworkError(this);
            break;
        case 57:
            hideLoading();
            onTradeValid(pendingResult);
            break;
        case 58:
            hideLoading();
            onTradeInvalid(pendingResult);
            break;
        }
    }

    /**
     * 根据剩余资金及价格计算出的数量
     * 
     * 1. 算出本金能买到的数量 2. 若佣金低于最低佣金，则扣除最低佣金后重新计算
     */
    private long computeVolume(float points, float price) {
        // No funds give 0, and a price of 0 or less keeps the current maxVolume.
        long v = 0;
        if (points <= 0) {
            v = 0;
        } else if (price <= 0) {
            v = maxVolume;
        } else {
            // Example with a rate of 0.0003: 10000 of funds at price 10 gives 10000 / 10.003,
            // truncated to 999.
            v = (long) (points / (price + price * feeConfig.getPercent()));
            float bb = v * price * feeConfig.getPercent();

            // The commission is truncated to whole units before the comparison, so 999 × 10 ×
            // 0.0003 = 2.997 counts as 2.
            int comm = (int) bb;
            // With a minimum of 5 the volume becomes (10000 - 5) / 10 = 999, which updateMaxVolume
            // then turns into 900 for region 0 or 1.
            if (comm < feeConfig.getLowPound()) {
                // 减掉最低佣金，再求一次
                v = (long) ((points - feeConfig.getLowPound()) / price);
            }
        }
        return v;
    }

    /**
     * Tests only that a response arrived and reports ok; doBackgroundLoad uses it to choose
     * between messages 57 and 58.
     */
    protected boolean isTradeDataValid(TradeDetailResult result) {
        return result != null && result.isOk();
    }

    /**
     * Receives the response that failed isTradeDataValid, which may be null, on the UI thread.
     */
    protected abstract void onTradeInvalid(TradeDetailResult result);

    /**
     * Receives the accepted order response on the UI thread after the loading dialog is hidden.
     */
    protected abstract void onTradeValid(TradeDetailResult value);

    /**
     * Subclass input check run by onSubmitClick before the confirm dialog is shown.
     */
    protected abstract boolean isSubmitReady();

    /**
     * Runs on the background handler from doBackgroundLoad; a RequestException leads to the
     * network-error toast.
     */
    protected abstract TradeDetailResult fetchTradeData() throws RequestException;

    /**
     * Sell-side price watcher: it updates price and the totals but leaves maxVolume alone, because
     * the sell limit comes from the holding.
     */
    private class PriceWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                price = NumberUtils.parseFloatSafe(s.toString().trim());
                updateAmounts();
            }
        }

    }

    /**
     * Sell-side volume watcher: it has no upper clamp, only totals and preset sync.
     */
    private class VolumeWatcher extends SimpleTextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                volume = NumberUtils.parseLongSafe(s.toString().trim());
                updateAmounts();
                updateRatioChecks();
            }
        }

    }

    /**
     * 有边界的数量监听
     * 
     */
    private class BoundedVolumeWatcher extends SimpleTextWatcher {

        /**
         * Same parse-and-update as VolumeWatcher; the clamp happens in afterTextChanged.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                volume = NumberUtils.parseLongSafe(s.toString().trim());
                updateAmounts();
                updateRatioChecks();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (s != null) {
                // Typing 1200 with a limit of 900 rewrites the text to 900. The clear and append
                // run onTextChanged again, and the second pass is no longer above the limit, so it
                // stops.
                if (!ignoreMaxVolume && volume > maxVolume) {
                    volume = maxVolume;
                    s.clear();
                    s.append(String.valueOf(maxVolume));
                    updateAmounts();
                    updateRatioChecks();
                }
            }
        }
    }

    /**
     * 存在最大购买量的监听
     * 
     */
    private class PriceWatcherWithVolume extends SimpleTextWatcher {

        /**
         * Buy-side price watcher: each change recomputes the affordable volume for the new price
         * before the totals.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                price = NumberUtils.parseFloatSafe(s.toString().trim());
                // A cleared price passes the parsed value on; computeVolume keeps the old
                // maxVolume for a price of 0 or less.
                updateMaxVolume(availableFunds, price);
                updateAmounts();
            }
        }

    }

    /**
     * Focus listeners only log analytics when a field gains focus.
     */
    private class PriceFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Analytics.onEventWithLabel(BaseStockTradeActivity.this, "trade_page_stat", "价格输入");
            }
        }

    }

    private class VolumeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Analytics.onEventWithLabel(BaseStockTradeActivity.this, "trade_page_stat", "数量输入");
            }
        }
    }

    private class DepthClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Analytics.onEventWithLabel(BaseStockTradeActivity.this, "trade_page_stat", "价格五档点击");
            Object tag = v.getTag();
            // Rows for empty levels carry a null tag, which fails this check, so only priced
            // levels change the input.
            if (tag instanceof Float) {
                float f = (Float) tag;
                setPrice(f);
            }
        }
    }
}
