/*
 * Shows one order passed in the "stock" extra and lets the logged-in user cancel it when it is
 * theirs. The header's right text opens the stock's detail screen. The order button shows a
 * loading dialog and posts message 40010101, whose background handler calls the cancel URL with
 * the order id, cuid and competition id. The result returns as UI message 40010102, 40010103 or
 * -1, each of which hides the dialog first. The LoadingActivity data hooks do nothing here:
 * fetchData yields null and isEmptyData reports false.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.LinkedHashMap;

public class CommissionOrderActivity extends LoadingActivity implements OnClickListener {

	private TextView nameSymbolText;
	private TextView operateText;
	private TextView orderPriceText;
	private TextView volumeText;
	private TextView orderTimeText;
	private TextView amountText;
	private TextView newestPriceText;
	private Button shareButton;
	
	private TradeOrder2 order;
	private UserProfile2 currentUser;
	private String clientUid;
	private String competitionId;
	private TextView marketsText;
	
	@Override
	protected void onDataLoaded(BaseResponse data) {
		onResultReceived((ArticleStatus)data);
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isResultValid(((ArticleStatus)data));
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return createCommissionRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.order_commission);
		showMainView();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("stock")) {
				// The extra is stored under "stock" but holds a TradeOrder2. With no such extra,
				// order stays null and bindOrderDetails finishes the activity.
				order = (TradeOrder2)bundle.get("stock");
			}
		}
		clientUid = Navigator.getCuid(getIntent());
		// The competition object is dereferenced directly, so getCompetition has to return a value
		// for this screen to open.
		competitionId = Navigator.getCompetition(getIntent()).competitionId;
		// Must run after the main view exists, because it writes into the text views and button
		// that bindTitleBar looks up.
		bindOrderDetails();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View headerView = inflater.inflate(R.layout.include_title_bar_3, parent, false);
		marketsText = ViewInjector2.findView(headerView, R.id.title_bar_right_tv);
		marketsText.setText(R.string.markets);
		marketsText.setOnClickListener(this);
		return headerView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View resultView = inflater.inflate(R.layout.activity_order_result, parent, false);
		bindTitleBar(resultView);
		return resultView;
	}
	
	private void bindTitleBar(View view) {
		nameSymbolText = ViewInjector2.findView(view, R.id.order_result_namesymbol);
		operateText = ViewInjector2.findView(view, R.id.order_result_operate);
		orderPriceText = ViewInjector2.findView(view, R.id.order_result_oder_price);
		volumeText = ViewInjector2.findView(view, R.id.order_result_volume);
		orderTimeText = ViewInjector2.findView(view, R.id.order_result_order_time);
		amountText = ViewInjector2.findView(view, R.id.order_result_amount);
		newestPriceText = ViewInjector2.findView(view, R.id.order_result_newest_price);
		// The share button doubles as the cancel button; bindOrderDetails relabels it or hides it.
		shareButton = (Button)findViewInView(view, R.id.order_result_share);
		shareButton.setOnClickListener(this);
	}
	
	private void bindOrderDetails() {
		if(order == null) {
			finish();
		} else {
			String nameSymbol = order.name + String.format("(%s)", order.symbol);
			nameSymbolText.setText(nameSymbol);
			// A value of 0 shows buy and 1 shows sell; any other value leaves the operation text
			// as laid out.
			if(order.buyOrSell == 0) {
				operateText.setText(R.string.buy);
			} else if(order.buyOrSell == 1) {
				operateText.setText(R.string.sell);
			}
			// The same below-one flag and region drive the formatting of order price, latest price
			// and amount, so all three share one style.
			boolean isBelowOne = StockViews.isBelowOne(order);
			String orderPriceString = NumberFormatter.formatCurrencyFlag(order.orderPrice, order.region, isBelowOne);
			String newestPriceString = NumberFormatter.formatCurrencyFlag(order.trade, order.region, isBelowOne);
			String amountString = NumberFormatter.formatCurrencyFlag(order.amount, order.region, isBelowOne);
			amountText.setText(amountString);
			orderPriceText.setText(orderPriceString);
			volumeText.setText(String.valueOf(order.volume));
			orderTimeText.setText(DateUtils.formatDateTime(order.orderTime));
			String newestText = String.format(getString(R.string.order_result_newest_price), newestPriceString);
			newestPriceText.setText(newestText);
			currentUser = LoginUserManager.getInstance().getLoginUser();
			// Only the order's owner sees the cancel action. For anyone else the button is removed
			// from the layout, so the cancel request can only start from the owner's screen.
			if(currentUser.uid == order.uid) {
				shareButton.setText(R.string.cancel_order);
				shareButton.setBackgroundResource(R.drawable.btn_cancel_order_bg);
			} else {
				shareButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void handleBackgroundMessage(Message msg) {
		switch(msg.what) {
			case 40010101: {
				try {
					ArticleStatus result;
					// Runs off the UI thread. A null or non-ok result sends 40010103 with the
					// result attached, which may be null, and a RequestException sends -1.
					final String url = ApiUrls.cancelOrderUrl(order.id);
					final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("id", String.valueOf(order.id));
					params.put("cuid", clientUid);
					params.put("competition_id", competitionId);
					result = ResultParser.getForObject(url, params, ArticleStatus.class);
					if (result != null && result.isOk()) {
						sendEmptyUiMessage(40010102);
					} else {
						sendUiMessage(40010103, result);
					}
				} catch (RequestException e) {
					e.printStackTrace();
					sendEmptyUiMessage(-1);
				}
				break;
			}
			default:
				super.handleBackgroundMessage(msg);
		}
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		// The dialog is hidden before the switch, so it closes on success, failure and network
		// error alike.
		hideLoadingDlg();
		switch(msg.what) {
			case 40010102: {
				ToastUtils.showToast(this, R.string.cancel_order_success);
				// Sent through LocalBroadcastManager, so only receivers registered in this app's
				// process get the cancel action.
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.cydavo.action.cancel_order"));
				finish();
				break;
			}
			case 40010103: {
				String error = null;
				// A null result fails the instanceof test and falls back to the generic
				// cancel-failed text, as does a result without an error message.
				if(msg.obj instanceof ArticleStatus) {
					ArticleStatus status = (ArticleStatus)msg.obj;
					error= status.getError();
				}
				if(TextFormatUtils.isEmptyOrNull(error)) {
					ToastUtils.showToast(this, R.string.cancel_order_failed);
				} else {
					ToastUtils.showMessage(this, error);
				}
				break;
			}	
			case -1: {
				ToastUtils.showNetworkError(this);
				break;
			}
			default:
				super.handleUiMessage(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.order_result_share : {
				showLoadingDlg(R.string.submit_loading);
				sendEmptyBackgroundMessage(40010101);
				break;
			}
			case R.id.title_bar_right_tv :
				// Only the symbol and name are copied from the order into the WatchlistStock
				// passed to the detail screen.
				WatchlistStock stock = new WatchlistStock();
				stock.symbol = order.symbol;
				stock.name = order.name;
				Navigator.openStockDetail(this, (MarketInfo) stock);
				break;
		}
	}
	
	/**
	 * This hook, isResultValid and onResultReceived do nothing useful here: they yield null, false
	 * and no action.
	 */
	protected ArticleStatus createCommissionRequest() throws RequestException {
		return null;
	}

	protected boolean isResultValid(ArticleStatus data) {
		return false;
	}
	
	protected void onResultReceived(ArticleStatus data) {
		
	}
}
