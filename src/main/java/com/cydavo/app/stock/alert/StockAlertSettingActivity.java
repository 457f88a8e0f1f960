/*
 * Screen for editing one stock's price alerts. LoadingActivity drives the load: fetchData calls
 * fetchSetting for the stock passed in the "stock" extra, isEmptyData screens the response, and
 * onDataLoaded fills the header and binds three rows (rise to, fall to, daily range). Each row has
 * an EditText and a SwitchButton, kept in itemHolders under the row's container id. Tapping
 * "complete" copies the switched-on values into stockAlert and posts message 160. The background
 * handler saves the alert and answers with 161, 162 or -1. On success, handleUiMessage returns the
 * alert as the "stock" result and closes the screen.
 */
package com.cydavo.app.stock.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.api.model.AlertStockResponse;
import com.cydavo.app.base.LoadingActivity;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.PriceLimit;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;
import com.cydavo.common.utils.NetworkUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.text.DecimalFormat;

/**
 * 设置股票提醒
 */
public class StockAlertSettingActivity extends LoadingActivity implements
		OnClickListener {

	/**
	 * At least one integer digit and up to five decimals, with trailing zeros dropped: 12.5 shows
	 * as "12.5" and 3.0 as "3".
	 */
	private static final DecimalFormat priceFormat = new DecimalFormat(
			"#0.#####");

	private StockAlertApi alertApi;

	/**
	 * Set only by onRefreshSuccess on a non-empty response. onClick writes into it, which is safe
	 * because the complete button gets its listener in the same step.
	 */
	private PriceLimit stockAlert;
	/**
	 * Blocks a second submit; it is set in onClick and cleared in each of the three result
	 * branches of handleUiMessage.
	 */
	private boolean submitting = false;

	private TextView companyNameTv;
	private TextView stockCodeTv;
	private TextView stockPriceTv;
	private TextView stockChangeTv;

	private TextView completeTv;

	private TextView settingTipsTv;

	/**
	 * Read from the "stock" extra; if it or its symbol is null, fetchSetting returns null, which
	 * counts as empty data.
	 */
	private MarketInfo stock;

	@Override
	protected void onDataLoaded(BaseResponse response) {
		AlertStockResponse alertStockResponse = (AlertStockResponse) response;
		onRefreshSuccess(alertStockResponse);
	}

	@Override
	protected boolean isEmptyData(BaseResponse response) {
		AlertStockResponse alertStockResponse = (AlertStockResponse) response;
		return isEmptyStock(alertStockResponse);
	}

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchSetting();
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View headerView = inflater.inflate(R.layout.include_title_bar_3, null);
		headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
		return headerView;
	}

	@Override
	protected View createMainView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_stock_notice_setting, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.stock_notice_setting);

		stock = (MarketInfo) getIntent().getSerializableExtra("stock");

		alertApi = new StockAlertApi();

		setNeedsReload(true);
	}

	/**
	 * Fills one alert row inside the given container and registers it in itemHolders. A value of
	 * -1 means unset, so the field stays empty and the switch is left as it is.
	 */
	private void bindItem(int containerId, int titleId, String unit, float value) {
		ItemHolder itemHolder = new ItemHolder();

		View riseLayout = findViewById(containerId);
		itemHolder.titleView = (TextView) riseLayout
				.findViewById(R.id.title_tv);
		itemHolder.titleView.setText(titleId);

		itemHolder.valueEdit = (EditText) riseLayout
				.findViewById(R.id.value_et);
		itemHolder.valueEdit.setOnFocusChangeListener(new ValueFocusListener(
				containerId));

		itemHolder.unitView = (TextView) riseLayout
				.findViewById(R.id.value_unit_tv);
		itemHolder.unitView.setText(unit);

		itemHolder.switchButton = (SwitchButton) riseLayout
				.findViewById(R.id.switch_btn);
		// The holder must be stored before the InputTextWatcher is built, because that constructor
		// reads the holder back from itemHolders.
		itemHolders.put(containerId, itemHolder);

		itemHolder.valueEdit.addTextChangedListener(new InputTextWatcher(
				containerId));

		if (value != -1) {
			itemHolder.valueEdit.setText(priceFormat.format(value));
			itemHolder.switchButton.switchOnInstant();
		}
	}

	protected AlertStockResponse fetchSetting() throws RequestException {
		AlertStockResponse alertStockResponse = null;
		if (stock != null && stock.symbol != null) {
			alertStockResponse = alertApi.getAlertByCode(stock.symbol);
		}
		return alertStockResponse;
	}

	/**
	 * Empty when the response, its alertStock or the code is null; the null-code check matters
	 * because showStockDetails calls startsWith on the code.
	 */
	protected boolean isEmptyStock(AlertStockResponse alertStockResponse) {
		return alertStockResponse == null || alertStockResponse.alertStock == null
				|| alertStockResponse.alertStock.code == null;
	}

	protected void onRefreshSuccess(AlertStockResponse alertStockResponse) {
		if (!isEmptyStock(alertStockResponse)) {
			stockAlert = alertStockResponse.alertStock;
			showStockDetails(stockAlert);
		}
	}

	private void showStockDetails(PriceLimit priceLimit) {
		completeTv = (TextView) findViewById(R.id.title_bar_right_tv);
		completeTv.setText(R.string.complete);
		completeTv.setOnClickListener(this);

		companyNameTv = (TextView) findViewById(R.id.company_name_tv);
		companyNameTv.setText(priceLimit.name);

		stockCodeTv = (TextView) findViewById(R.id.stock_code_tv);
		stockCodeTv.setText(priceLimit.code);

		stockPriceTv = (TextView) findViewById(R.id.stock_price_tv);
		stockPriceTv.setText(TextFormatUtils.format2Decimals(priceLimit.trade));

		stockChangeTv = (TextView) findViewById(R.id.stock_change_percent);
		stockChangeTv.setText(TextFormatUtils
				.formatSignedPercentRaw(priceLimit.changepercent));
		StockViews.setChangeTextColor(stockChangeTv, priceLimit.changepercent);

		// 根据所在地区设置货币单位
		String valueUnit;
		// The currency unit comes from the code prefix: SHE or SHA gives RMB, HKG gives Hong Kong
		// dollars, and any other prefix gives dollars.
		if (priceLimit.code.startsWith("SHE")
				|| priceLimit.code.startsWith("SHA")) {
			valueUnit = getString(R.string.unit_rmb);
		} else if (priceLimit.code.startsWith("HKG")) {
			valueUnit = getString(R.string.unit_hk_dollor);
		} else {
			valueUnit = getString(R.string.unit_dollor);
		}
		bindItem(R.id.rise_item, R.string.stock_rise_to, valueUnit,
				priceLimit.highLimit);
		bindItem(R.id.fall_item, R.string.stock_fall_to, valueUnit,
				priceLimit.lowLimit);
		// The daily range row is shown in percent rather than a currency.
		bindItem(R.id.range_of_day_item, R.string.day_range_to,
				getString(R.string.unit_percent), priceLimit.percentLimit);

		settingTipsTv = (TextView) findViewById(R.id.setting_tips_tv);
		settingTipsTv.setText(R.string.stock_notice_setting_tips);
	}

	// 存储用户“股票提醒设置”界面的不同Item的switchButton和EditText
	private class ItemHolder {
		TextView titleView;
		EditText valueEdit;
		TextView unitView;
		SwitchButton switchButton;
	}

	/**
	 * “涨到”、“跌到”、“日幅度”三个Item共用了一个监听器，使用itemId进行区分
	 * itemId=R.id.rise_item表示“涨到”，itemId=R.id.fall_item表示“跌到”,其他值表示“日涨幅”
	 */
	private class ValueFocusListener implements OnFocusChangeListener {
		private int itemId;

		ValueFocusListener(int itemId) {
			this.itemId = itemId;
		}

		/**
		 * Gaining focus switches this row on and records its switch as focusedSwitch. Losing focus
		 * checks every row, not just this one, and switches off any row whose field is empty.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				ItemHolder itemHolder = itemHolders.get(itemId);
				focusedSwitch = itemHolder.switchButton;
				focusedSwitch.switchOnInstant();
			} else {
				for (int i = 0; i < itemHolders.size(); i++) {
					ItemHolder itemHolder = itemHolders.valueAt(i);
					Editable editable = itemHolder.valueEdit.getText();
					if (editable == null || editable.length() == 0) {
						itemHolder.switchButton.switchOffInstant();
					}
				}
			}

		}
	}

	/**
	 * Keyed by row container id (rise, fall, range) and filled by bindItem, so it holds three rows
	 * after showStockDetails.
	 */
	private SparseArray<ItemHolder> itemHolders = new SparseArray<ItemHolder>();

	private SwitchButton focusedSwitch;

	/**
	 * Checks a row's text on each change by editing the same EditText. Each edit runs
	 * onTextChanged again, so every pass has to leave text that the next pass keeps.
	 */
	private class InputTextWatcher implements TextWatcher {
		EditText valueEdit;
		int itemId;

		InputTextWatcher(int itemId) {
			this.itemId = itemId;
			ItemHolder itemHolder = itemHolders.get(itemId);
			this.valueEdit = itemHolder.valueEdit;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty text and one-character deletions (before 1, count 0) return at once, so
			// backspacing is never rechecked.
			if (s.length() == 0 || before == 1 && count == 0) {
				return;
			}
			String financeValueStr = s.toString();
			Editable editable = valueEdit.getText();
			int len = s.length();
			// 以小数点结尾的输入尚未输完，暂不处理
			if (financeValueStr.equals("0.")
					|| financeValueStr.matches("\\d+\\.")) {
				return;
			}
			// 限制小数点后的位数
			if (itemId == R.id.rise_item || itemId == R.id.fall_item) {
				// 涨到、跌到的小数点后最多3位
				if (TextFormatUtils.isDecimalWithMinPlaces(
						financeValueStr, 3)) {
					editable.delete(financeValueStr.indexOf(".") + 4, len);
				}
			} else {
				// 限制小数点后的位数为2
				if (TextFormatUtils.isDecimalWithMinPlaces(
						financeValueStr, 2)) {
					editable.delete(financeValueStr.indexOf(".") + 3, len);
				}
			}
			// 检查输入是否符合格式化要求
			boolean inputCorrect = true;
			// This test reads financeValueStr, which still holds the text from before the cut.
			// Anything isDecimalNumber rejects clears the field.
			if (TextFormatUtils.isDecimalNumber(financeValueStr)) {
				float financeValue = Float.valueOf(financeValueStr).floatValue();
				// 数字长度最长为6位
				if (financeValue >= 1000000) {
					// Values of 1,000,000 or more keep their first six characters, so "1234567"
					// becomes "123456". Math.max keeps the end of the deletion at or past its
					// start.
					editable.delete(6, Math.max(6, editable.length()));
				}
			} else {
				inputCorrect = false;
			}
			// 如果不满足输入字符格式要求,则清除输入
			if (!inputCorrect) {
				editable.clear();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Acts only on the complete button when nothing is being submitted. The network check comes
	 * first, so being offline leaves submitting false.
	 */
	public void onClick(View v) {
		int itemId = v.getId();
		if (itemId == R.id.title_bar_right_tv && !submitting) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showToast(this, R.string.network_unavailable);
			} else {
				submitting = true;
				showLoadingDlg(R.string.submit_loading);

				ItemHolder riseHolder = itemHolders.get(R.id.rise_item);
				ItemHolder fallHolder = itemHolders.get(R.id.fall_item);
				ItemHolder stockRangeHolder = itemHolders
						.get(R.id.range_of_day_item);

				// All three limits are reset to -1 first, so a row that is switched off or blank
				// is sent as unset and saveAlert leaves it out.
				stockAlert.highLimit = -1;
				stockAlert.lowLimit = -1;
				stockAlert.percentLimit = -1;
				String alertValue;
				if (riseHolder.switchButton.isChecked()) {
					alertValue = riseHolder.valueEdit.getText().toString();
					if (!TextFormatUtils.isBlank(alertValue)) {
						stockAlert.highLimit = Float.valueOf(alertValue);
					}
				}
				if (fallHolder.switchButton.isChecked()) {
					alertValue = fallHolder.valueEdit.getText().toString();
					if (!TextFormatUtils.isBlank(alertValue)) {
						stockAlert.lowLimit = Float.valueOf(alertValue);
					}
				}
				if (stockRangeHolder.switchButton.isChecked()) {
					alertValue = stockRangeHolder.valueEdit.getText()
							.toString();
					if (!TextFormatUtils.isBlank(alertValue)) {
						stockAlert.percentLimit = Float.valueOf(alertValue);
					}
				}

				// The network save runs in handleBackgroundMessage rather than on this click.
				sendEmptyBackgroundMessage(160);
			}
		}
	}

	@Override
	protected void handleBackgroundMessage(Message msg) {
		// For message 160, saveAlert answers with 161 if the server reports ok, 162 if it does
		// not, and -1 if a RequestException is thrown.
		switch (msg.what) {
		case 160:// 提交股票提醒设置
			try {
				MessageResponse response = alertApi.saveAlert(stockAlert);
				if (response.isOk()) {
					sendEmptyUiMessage(161);
				} else {
					sendEmptyUiMessage(162);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				sendEmptyUiMessage(-1);
			}
			break;
		default:
			super.handleBackgroundMessage(msg);
			break;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// Every result branch clears submitting and hides the loading dialog so the user can
		// submit again. Only 161 returns the updated alert under "stock" with RESULT_OK and closes
		// the screen.
		switch (msg.what) {
		case 161:// 提交成功
			ToastUtils.showToast(StockAlertSettingActivity.this,
					R.string.do_success);
			submitting = false;
			hideLoadingDlg();
			Intent data = new Intent();
			data.putExtra("stock", stockAlert);
			setResult(RESULT_OK, data);
			finish();
			break;
		case 162:
			ToastUtils.showToast(StockAlertSettingActivity.this,
					R.string.do_fail);
			submitting = false;
			hideLoadingDlg();
			break;
		case -1:// 网络异常
			submitting = false;
			hideLoadingDlg();
			ToastUtils.showNetworkError((Context) this);
			break;
		default:
			super.handleUiMessage(msg);
			break;
		}
	}
}
