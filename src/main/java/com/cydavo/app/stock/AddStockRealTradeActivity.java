/*
 * Lets the user record a real trade for the stock passed in the "stock" intent extra and submit
 * it. initViews links the time and buy/sell rows to their picker dialogs and starts with today's
 * date and buy. Tapping save checks the network, validates the fields into the order field through
 * buildOrder, then posts background message 163. handleBackgroundMessage submits stock and order
 * through StockApi and answers with UI message 164 or 165. handleUiMessage shows the outcome,
 * clears submitting and hides the loading dialog.
 */
package com.cydavo.app.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.exception.DetailedException;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.DateWheelDialog;
import com.cydavo.app.views.DateWheelDialog.OnDateSetListener;
import com.cydavo.app.views.ListDialog;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.Calendar;

/**
 * 添加真实成交记录
 */
public class AddStockRealTradeActivity extends ShBaseTitleFragmentActivity implements
	OnClickListener {

    /**
     * Read from the intent in onCreate and passed unchanged to submitTrade with every submission.
     */
    private MarketInfo 					stock; // 股票
    private View 						tradeTimeRow; // 交易时间
    private View						tradeStatusRow; // 交易状态
    TextView  							tradeTimeText; // 交易时间
    
    TextView  							tradeStatusText; // 交易状态
    EditText  							tradeNumEdit;    // 交易数量
    EditText  							priceEdit;    // 交易价格
    EditText  							rateEdit;        // 交易费用
    
    private DateWheelDialog 			tradeTimeDialog; // 交易时间选择器
    ListDialog 							tradeStatusDialog; // 交易状态选择器
    Calendar 							tradeCalendar;
    /**
     * Filled in initViews with the buy label at index 0 and the sell label at index 1 before being
     * handed to the status dialog.
     */
    final String[] 						tradeStatusOptions = new String[2]; // 列表
    private TextView 					saveText; // 保存按钮
    /**
     * Set when a submission starts and cleared in handleUiMessage on either outcome, so save taps
     * in between do not start a second request.
     */
    private boolean 					submitting = false; // 是否正在提交
    /**
     * Built by buildOrder on the UI thread and read later by handleBackgroundMessage on the
     * background thread; each successful validation replaces it.
     */
    private Trade 						order; // 组装的交易记录对象
    
    private OnDateSetListener 			dateChangeListener = new DateSetListener(this);
        
    @Override
	protected void onCreate(Bundle savedInstanceState) {		
	super.onCreate(savedInstanceState);
		
	Intent intent = getIntent();
    stock = (MarketInfo) intent.getSerializableExtra("stock");
		
	setContentView(R.layout.activity_add_stock_real_trade);
	setActTitle(R.string.add_trade);
		
	initViews();
    }

    /*
     *	设置title和组件
     */
    private void initViews() {

	saveText = (TextView) findViewById(R.id.title_bar_right_tv);
	saveText.setText(R.string.save);
		
	tradeTimeRow = findViewById(R.id.trade_time);
	tradeStatusRow = findViewById(R.id.trade_status);
	    
	tradeTimeText = (TextView) findViewById(R.id.trade_time_tv);
	tradeStatusText = (TextView) findViewById(R.id.trade_status_tv);
	    
	tradeNumEdit = (EditText) findViewById(R.id.trade_num_et);
	priceEdit = (EditText) findViewById(R.id.trade_price_et);
	rateEdit = (EditText) findViewById(R.id.trade_rate_et);

	// Price and fee accept decimals while quantity takes whole numbers only, matching the parsing
	// done later in buildOrder.
	priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	tradeNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	rateEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
	
	// If the user touches neither picker, the trade is submitted with the current date and as a
	// buy.
	tradeCalendar = Calendar.getInstance();
	tradeTimeText.setText(DateUtils.formatDate(tradeCalendar));
	tradeStatusText.setText(R.string.buy);
	   
	saveText.setOnClickListener(this);
	tradeTimeRow.setOnClickListener(this);
	tradeStatusRow.setOnClickListener(this);
		
	tradeTimeDialog = new DateWheelDialog(this);
	tradeTimeDialog.setTitle(R.string.trade_time);
	tradeTimeDialog.setOnDateSetListener(dateChangeListener);
		
	tradeStatusDialog = new ListDialog(this);
	tradeStatusDialog.setTitle(R.string.trade_status);
	tradeStatusOptions[0] = getString(R.string.buy);
	tradeStatusOptions[1] = getString(R.string.sell);
	tradeStatusDialog.setItems(tradeStatusOptions);
	tradeStatusDialog.setOnItemClickListener(new DropdownItemClickListener(this));
	       
	bindTextWatchers();
	
    }


    // 输入监听
    private void bindTextWatchers() {
	tradeNumEdit.addTextChangedListener(new QuantityTextWatcher(this));    
	priceEdit.addTextChangedListener(new PriceTextWatcher(this));
	rateEdit.addTextChangedListener(new RateTextWatcher(this));		
    }
	
    /*
     *  处理异步消息
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
	// Runs for message 163 without checking msg.what and sends whatever order the last buildOrder
	// call produced. A non-ok response and a RequestException both map to 165, so the user sees
	// the same network error for either.
	StockApi stockHelper = new StockApi();
	try {
	    BaseResponse submitResult = stockHelper.submitTrade(stock, order);
	    if (submitResult.isOk()) {
		sendEmptyUiMessage(164);
	    } else {
		sendEmptyUiMessage(165);
	    }
	} catch (RequestException e) {
	    sendEmptyUiMessage(165);
	    e.printStackTrace();
	}
    }
    
    /*
     *  处理UI消息
     */
    @Override
    protected void handleUiMessage(Message msg) {
	// Both outcomes go on to clear submitting and hide the loading dialog; on 164 the activity
	// also finishes after the success toast.
	switch (msg.what) {
	case 164 :
	    ToastUtils.showToast(this, R.string.add_portfolio_success); 
	    this.finish();
	    break;
	case 165 :
	    ToastUtils.showToast(this, R.string.network_error);
	    break;
	}
	submitting = false;
	hideLoadingDlg();
    }	
	
    // 点击事件
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.trade_time:
	    tradeTimeDialog.show();
	    break;
	case R.id.trade_status:
	    tradeStatusDialog.show();
	    break;

		
	case R.id.title_bar_right_tv :
	    // Without a network the save stops here, before validation, so no field error is shown.
	    if (!NetworkUtils.isNetworkAvailable(this)) {
		ToastUtils.showToast(this, R.string.network_unavailable);
		break;
	    }
				
	    try {
		// buildOrder either returns true or throws, so the else branch is reached only when
		// submitting is still true from an earlier tap. A validation failure goes to the catch and
		// shows its own detail text instead.
		if (buildOrder() && !submitting) {
		    submitting = true;
		    showLoadingDlg(R.string.submit_loading);
		    sendEmptyBackgroundMessage(163);
		} else {
		    ToastUtils.showMessage(this, R.string.save_real_trade_error);
		}
	    } catch (DetailedException e) {
		ToastUtils.showToast(this, e.getDetail());
	    }
	    break;
	}		
    }

    // 订单组装
    private boolean buildOrder() throws DetailedException {
	// Reads every field as text and checks quantity, then price, then fee, stopping at the first
	// problem by throwing DetailedException with a localized message. A blank quantity or price is
	// an error, while a blank fee is treated as "0".
	String tradeTime = tradeTimeText.getText().toString();
	String status = tradeStatusText.getText().toString();
	String volumeString = tradeNumEdit.getText().toString();
	String priceString = priceEdit.getText().toString();
	String rateString = rateEdit.getText().toString();
		
	if (TextFormatUtils.isBlank(volumeString)) { // 数量
	    String detail = String.format(getString(R.string.input_empty), getString(R.string.stock_num_s));
	    throw new DetailedException(detail);
	}
		
	if (TextFormatUtils.isBlank(priceString)) { // 交易价格
	    String detail = String.format(getString(R.string.input_empty), getString(R.string.price_s));
	    throw new DetailedException(detail);
	}

	if (TextFormatUtils.isBlank(rateString)) { 
	    rateString = "0";
	}
		
	// 数量
	if (!TextFormatUtils.isPositiveInteger(volumeString)) {
	    String detail = String.format(getString(R.string.invalid_input), getString(R.string.stock_num_s));
	    throw new DetailedException(detail);
	}
	// Integer.valueOf throws NumberFormatException for values past Integer.MAX_VALUE, and that
	// case gets the same limit message as a parsed value of 100000000 or more. For example,
	// 99999999 passes and 100000000 fails.
	int volume = 0;
	try {
	    volume = Integer.valueOf(volumeString);
	    if (volume >= 100000000) {
		String detail = getString(R.string.stock_must_less_than_10_billions);
		throw new DetailedException(detail);
	    }
	} catch (NumberFormatException e) {
	    String detail = getString(R.string.stock_must_less_than_10_billions);
	    throw new DetailedException(detail);
	}
	// 交易价格
	if (!TextFormatUtils.isDecimalNumber(priceString)) {
	    String detail = String.format(getString(R.string.invalid_input), getString(R.string.price_s));
	    throw new DetailedException(detail);
	}
	if (TextFormatUtils.isDecimalWithMinPlaces(priceString, 4)) {
	    String detail = getString(R.string.price_s) + String.format(getString(R.string.float_less_than_n_point), 4);
	    throw new DetailedException(detail);
	}
	float price = 0;
	try {
	    price = Float.valueOf(priceString);
	    // Prices of 10000000 or more are refused, and so is any text Float.valueOf cannot parse.
	    if (price >= 10000000f) {
		String detail = getString(R.string.price_must_less_than_10_millions);
		throw new DetailedException(detail);
	    }
	} catch (NumberFormatException e) {
	    String detail = getString(R.string.price_must_less_than_10_millions);
	    throw new DetailedException(detail);
	}		
	// 交易费用
	if (!TextFormatUtils.isDecimalNumber(rateString)) {
	    String detail = String.format(getString(R.string.invalid_input), getString(R.string.trade_rate_s));
	    throw new DetailedException(detail);
	}
	if (TextFormatUtils.isDecimalWithMinPlaces(rateString, 3)) {
	    String detail = getString(R.string.trade_rate_s) + String.format(getString(R.string.float_less_than_n_point), 3);
	    throw new DetailedException(detail);
	}
	float rate = 0;
	try {
	    rate = Float.valueOf(rateString);
	    // The fee must stay under 1000: 999.99 passes and 1000 fails.
	    if (rate >= 1000f) {
		String detail = getString(R.string.rate_must_less_than_1000);
		throw new DetailedException(detail);
	    }
	} catch (NumberFormatException e) {
	    String detail = getString(R.string.rate_must_less_than_1000);
	    throw new DetailedException(detail);
	}
		
	// 买入为0，卖出为1
	int status_tag = 1;
	// Status text other than the buy label, which the dialog limits to the sell label, leaves the
	// tag at 1.
	if (status.equals(getString(R.string.buy))) {
	    status_tag = 0;
	}
	// Assigned only after every check passes, so a failed validation leaves the previous order in
	// place.
	order = new Trade(price, status_tag, volume, rate, tradeTime);
	return true;
    }
    
    /**
     * 空实现的文本监听基类
     */
    abstract class EmptyTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {	              
	}
	        
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {			
	}
    }
    
}
