/*
 * Shows the recorded trades for one stock together with a holding summary. Network work runs on
 * background messages and view changes on UI messages. Message 1 fetches and sorts the trades,
 * then posts 2 on success or 136 on failure. A delete icon posts 150, and a successful cancel
 * posts 151, which removes the trade on the UI thread. Edit mode shows or hides the delete icons
 * that the adapter collects in tradeViews. Coming back from the add-trade screen reloads the list.
 */
package com.cydavo.app.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.StockQuote3;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.TradeHoldingStats;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.app.views.SimpleGridView;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.TextFormatUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StockRealTradeDetailActivity extends ShBaseTitleFragmentActivity implements
		View.OnClickListener {

	private MarketInfo stock;

	private SimpleGridView tradeGridView;

	/**
	 * Replaced by each successful load; it holds Trade objects and is read by the summary and the
	 * adapter.
	 */
	private List trades = new ArrayList();

	private TextView earnTv;

	private TextView perStockEarnTv;

	private TextView averBuyPriceTv;

	private TextView earnRateTv;

	private TextView holdNumTv;

	private TextView holdMarketValueTv;

	private TextView totalEarnTv;

	private TextView createStockLongTv;

	private TextView rightTitleTv;
	
	private View addTradeBtn;

	/**
	 * Also read by TradeAdapter, so rows bound later match the current mode.
	 */
	private boolean editMode = false;

	SwipeRefreshLayout refreshLayout;

	/**
	 * True until the first successful load; it decides whether a failure shows the reload view.
	 */
	private boolean loading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.stock = (MarketInfo) getIntent().getSerializableExtra("stock");
		setContentView(R.layout.activity_stock_real_trade_detail);
		setActTitle(R.string.stock_hold_detail);
		initViews();
		showLoadingView();
		// Starts the first load; the loading view stays until message 2 or 136 is handled.
		sendEmptyBackgroundMessage(1);
	}

	private void initViews() {
		rightTitleTv = (TextView) findViewById(R.id.title_bar_right_tv);
		addTradeBtn = findViewById(R.id.add_trade_btn);
		rightTitleTv.setOnClickListener(this);
		addTradeBtn.setOnClickListener(this);
		earnTv = (TextView) findViewById(R.id.stock_earn_tv);
		perStockEarnTv = (TextView) findViewById(R.id.per_stock_earn_tv);
		averBuyPriceTv = (TextView) findViewById(R.id.aver_buy_stock_price_tv);
		earnRateTv = (TextView) findViewById(R.id.stock_earn_rate_tv);
		holdNumTv = (TextView) findViewById(R.id.stock_hold_num_tv);
		holdMarketValueTv = (TextView) findViewById(R.id.stock_hold_market_value_tv);
		totalEarnTv = (TextView) findViewById(R.id.total_earn_tv);
		createStockLongTv = (TextView) findViewById(R.id.create_stock_long_tv);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swr);
		refreshLayout.setColorScheme(R.color.bg_focus_color,
				R.color.stock_high_red, R.color.bg_focus_color, R.color.stock_high_red);
		refreshLayout
				.setOnRefreshListener(new StockRealTradeDetailRefreshListener(this));
		tradeGridView = (SimpleGridView) findViewById(R.id.trade_detail_gv);
		rightTitleTv.setText(R.string.edit);
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		StockApi service = new StockApi();
		switch (msg.what) {
		case 1:
			try {
				Trade[] trades = service.getRealRecords(stock);
				// A null result keeps the previous list, but 2 is still posted so the UI leaves
				// its loading state.
				if (trades != null) {
					// Copied into an ArrayList because the fixed-size list from Arrays.asList
					// cannot handle the remove done for message 151.
					this.trades = new ArrayList(Arrays.asList(trades));
					sortTrades();
				}
				sendEmptyUiMessage(2);
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(136);
			}
			break;
		case 150:
			Trade trade = (Trade) msg.obj;
			int position = msg.arg1;
			try {
				if (service.cancelTrade(trade).isOk()) {
					// The trade goes back to the UI thread, where the list is changed, so the
					// background thread never edits trades.
					sendUiMessage(151, trade);
				} else {
					sendEmptyUiMessage(152);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(152);
			}
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		switch (msg.what) {
		case 2:
			loading = false;
			showMainView();
			refreshTradeList();
			refreshLayout.setRefreshing(false);
			break;
		case 136:
			// A failed pull-to-refresh only shows a toast, a failed first load shows the reload
			// view, and any other failure changes nothing.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
				ToastUtils.showToast(this, R.string.refresh_failed);
			} else if (loading) {
				showReloadView();
			}
			break;
		case 151:
			// The trade itself is matched, so rows removed or reloaded in the meantime cannot
			// make another trade disappear.
			trades.remove(msg.obj);
			refreshTradeList();
			break;
		}
	}

	@Override
	protected void onReloadClick(View v) {
		super.onReloadClick(v);
		sendEmptyBackgroundMessage(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_right_tv:
			setEditMode(!editMode);
			break;
		case R.id.add_trade_btn:
			Intent intent = new Intent(this,AddStockRealTradeActivity.class);
			intent.putExtra("stock", stock);
			// Request code 17 is matched in onActivityResult.
			startActivityForResult(intent,17);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (17 == requestCode) {
			// Any result code, including a cancelled add, triggers a reload.
			sendEmptyBackgroundMessage(1);
		}
	}

	/**
	 * Only delete icons already bound are in tradeViews; rows bound afterwards read editMode in
	 * bindView.
	 */
	final void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (this.editMode) {
			rightTitleTv.setText(R.string.complete);
			Iterator itr = tradeViews.iterator();
			while (itr.hasNext()) {
				View view = (View) itr.next();
				view.setVisibility(View.VISIBLE);
			}
		} else {
			rightTitleTv.setText(R.string.edit);
			Iterator itr = tradeViews.iterator();
			while (itr.hasNext()) {
				View view = (View) itr.next();
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Filled by TradeAdapter as rows bind, and cleared on each refresh because the new adapter
	 * binds every row again.
	 */
	private final List tradeViews = new ArrayList();

	private void refreshTradeList() {
		if (!tradeViews.isEmpty()) {
			tradeViews.clear();
		}

		updateSummary();

		TradeAdapter adapter = new TradeAdapter(this, trades,
				R.layout.listitem_stock_real_trade_detail);
		tradeGridView.setAdapter(adapter);
	}

	private void updateSummary() {
		if (trades == null || trades.isEmpty()) {
			earnTv.setText("--");
			perStockEarnTv.setText("--");
			averBuyPriceTv.setText("--");
			earnRateTv.setText("--");
			holdNumTv.setText("--");
			holdMarketValueTv.setText("--");
			totalEarnTv.setText("--");
			createStockLongTv.setText("--");
			return;
		}

		// The stock extra must be a StockQuote3 for this cast; the empty case has already returned
		// above.
		TradeHoldingStats stats = new TradeHoldingStats((StockQuote3) this.stock, this.trades);
		stats.updateMetrics();

		earnTv.setText(TextFormatUtils.formatSignedAdaptive(stats.getProfit()));
		perStockEarnTv.setText(TextFormatUtils.formatAdaptive(stats
				.getPriceGap()));
		averBuyPriceTv.setText(TextFormatUtils.formatAdaptive(stats
				.getCostPrice()));
		// The return rate is a fraction, so 0.125 is shown as 12.5 percent.
		earnRateTv.setText(TextFormatUtils.formatSignedPercentRaw(stats
				.getReturnRate() * 100f));
		holdNumTv.setText(String.valueOf(stats.getQuantity()));
		holdMarketValueTv.setText(TextFormatUtils.roundToString(stats
				.getPositionValue()));
		totalEarnTv
				.setText(TextFormatUtils.formatSignedAdaptive(stats.getTotalGain()));
		createStockLongTv.setText(stats.getDaysHeld()
				+ this.getString(R.string.unit_day));
		
		// Profit, return rate and total gain are coloured by their sign.
		StockViews.setChangeTextColor(earnTv,
				stats.getProfit());
		StockViews.setChangeTextColor(earnRateTv, stats.getReturnRate());
		StockViews.setChangeTextColor(totalEarnTv, stats.getTotalGain());
	}

	class TradeAdapter extends BaseListAdapter {

		TextView dateTv;
		TextView tradeTypeTv;
		TextView tradeNumTv;
		TextView tradePriceTv;
		ImageView deleteIv;

		public TradeAdapter(Context context, List listItems, int resId) {
			super(context, listItems, resId);
		}

		public void bindView(View parent, Trade trade,
				int position) {
			deleteIv = (ImageView) parent.findViewById(R.id.delete_iv);
			dateTv = (TextView) parent.findViewById(R.id.date_tv);
			tradeTypeTv = (TextView) parent.findViewById(R.id.trade_type_tv);
			tradeNumTv = (TextView) parent.findViewById(R.id.trade_num_tv);
			tradePriceTv = (TextView) parent.findViewById(R.id.trade_price_tv);
			// Keeps the part before 'T' from the normalised time, for example the date in
			// "yyyy-MM-dd'T'HH:mm:ss"; a time without 'T' shows as empty.
			dateTv.setText(extractDate(trade.tradeTime));
			tradeTypeTv.setText(tradeTypeName(trade.buyOrSell));
			tradeNumTv.setText(trade.volume
					+ getString(R.string.unit_stock));
			tradePriceTv.setText(StockViews.formatSignedPrice(stock,
					calcMarketValue(trade.price, trade.poundage)));
			if (editMode) {
				deleteIv.setVisibility(View.VISIBLE);
			} else {
				deleteIv.setVisibility(View.GONE);
			}
			deleteIv.setOnClickListener(new TradeDeleteListener(trade,
					position));
			// Each bind adds the icon it used, so setEditMode can later toggle every bound row.
			tradeViews.add(deleteIv);
		}

		private String calcMarketValue(float price, float poundage) {
			// Poundage is read as per thousand: a price of 10 with poundage 3 gives 10 × 1.003 =
			// 10.03.
			float buyMarketValue = price * (1 + poundage / 1000f);
			return TextFormatUtils.formatAdaptive(buyMarketValue);
		}

		@Override
		public void bindView(View parent, Object item, int position) {
			bindView(parent, (Trade) item, position);
		}

		private String extractDate(String fullDate) {
			int pos = fullDate.indexOf('T');
			if (pos == -1) {
				return "";
			}

			return fullDate.substring(0, pos);
		}

		private int tradeTypeName(int tradeType) {
			// 0 maps to buy and any other value maps to sell.
			return tradeType == 0 ? R.string.buy : R.string.sell;
		}
	}

	class TradeDeleteListener implements View.OnClickListener {
		private Trade trade;
		private int position;
		private Message msg;

		public TradeDeleteListener(Trade trade, int position) {
			this.trade = trade;
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			msg = new Message();
			msg.what = 150;
			msg.obj = trade;
			msg.arg1 = position;
			// The cancel request runs on the background thread; the message carries the trade
			// itself, so the UI can remove it by identity.
			sendBackgroundMessage(msg);
		}
	}

	private void sortTrades() {
		Iterator itr = trades.iterator();
		while (itr.hasNext()) {
			Trade trade = (Trade) itr.next();
			try {
				// Rewrites every time into one pattern, so extractDate can split at 'T'; a time
				// that fails to parse keeps its original text.
				trade.tradeTime = DateUtils.format(DateUtils
						.parseDate(trade.tradeTime), "yyyy-MM-dd'T'HH:mm:ss");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Sorted only after every time has been rewritten, so all entries reach the comparator in
		// the same format.
		Collections.sort(trades, new RealTradeDateComparator(this));
	}

}
