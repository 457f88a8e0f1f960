/*
 * Edits price alerts for one quote: a rise-to price, a fall-to price and a day range percentage.
 * Each alert is a row with an edit field and an on/off switch. After the views are built,
 * background message 4096 fetches the saved notice. The UI side then either fills the rows (4097)
 * or toasts and closes (4098). While the user types, text watchers trim the input, and focus
 * changes flip the switches. The title-bar button builds a new notice, using -1 for every row that
 * is switched off or left empty, and submits it as 8192. Success (8193) toasts and closes the
 * screen; failure (8194) toasts and keeps it open.
 */
package com.cydavo.app.stock;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.model.BaseQuote;
import com.cydavo.app.model.PriceNotice;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.utils.DialogFactory;
import com.cydavo.app.utils.QuoteUtils;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.NumberFormatUtils;

import java.text.DecimalFormat;

public class StockPriceSettingActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {

    private PriceNotice notice;
    private BaseQuote quote;
    /**
     * Maps each row's container view id to its PriceItemHolder. setupItem fills it; the focus
     * listener, the text watcher, setItemValue and onClick all read it.
     */
    private SparseArray itemViews = new SparseArray();
    private TextView confirmButton;
    private TextView companyNameView, codeView, priceView, changePercentView, tipsView;
    /**
     * Holds the switch of the row that most recently gained focus.
     */
    private SwitchButton activeSwitch;

    /**
     * Prints at least one integer digit and up to five fraction digits, dropping trailing zeros.
     * For example, 12.5f prints as "12.5" and 3.0f as "3".
     */
    private static final DecimalFormat priceFormat = new DecimalFormat("#0.#####");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_notice_setting);
        setTitleText(R.string.stock_notice_setting);
        // initViews reads name, code, price and change percent from this quote right away, so the
        // extra must be present.
        quote = (BaseQuote) getIntent().getSerializableExtra("stock");
        initViews();
        // Sent after initViews, so that by the time 4097 arrives every row holder is already in
        // itemViews.
        sendBackgroundMessage(4096);
    }

    private void initViews() {
        confirmButton = (TextView) findViewById(R.id.title_bar_right_tv);
        confirmButton.setText(R.string.complete);
        confirmButton.setOnClickListener(this);

        companyNameView = (TextView) findViewById(R.id.company_name_tv);
        companyNameView.setText(quote.name);

        codeView = (TextView) findViewById(R.id.stock_code_tv);
        codeView.setText(quote.code);
        priceView = (TextView) findViewById(R.id.stock_price_tv);
        priceView.setText(NumberFormatUtils.formatPrice((double) quote.price));
        changePercentView = (TextView) findViewById(R.id.stock_change_percent);
        changePercentView.setText(NumberFormatUtils.formatPercent(quote.changePercent));
        QuoteUtils.setChangeColor(changePercentView, quote.changePercent);
        setupItem(R.id.rise_item, R.string.stock_rise_to, R.string.unit_rmb);
        setupItem(R.id.fall_item, R.string.stock_fall_to, R.string.unit_rmb);
        setupItem(R.id.range_of_day_item, R.string.day_range_to, R.string.unit_percent);
        tipsView = (TextView) findViewById(R.id.setting_tips_tv);
        tipsView.setText(R.string.stock_notice_setting_tips);
    }

    /**
     * The holder must be put into itemViews before the PriceTextWatcher is created, because the
     * watcher's constructor reads the holder from the map to get its EditText.
     */
    private void setupItem(int viewId, int titleId, int unitId) {
        PriceItemHolder holder = new PriceItemHolder();
        View view = findViewById(viewId);
        holder.titleView = (TextView) view.findViewById(R.id.title_tv);
        holder.titleView.setText(titleId);
        holder.valueEdit = (EditText) view.findViewById(R.id.value_et);
        holder.valueEdit.setOnFocusChangeListener(new PriceFocusListener(viewId));
        holder.unitView = (TextView) view.findViewById(R.id.value_unit_tv);
        holder.unitView.setText(unitId);
        holder.switchButton = (SwitchButton) view.findViewById(R.id.switch_btn);
        itemViews.put(viewId, holder);
        holder.valueEdit.addTextChangedListener(new PriceTextWatcher(viewId));
    }

    @Override
    protected void handleMessage(Message msg) {
        // Every branch of both cases below overwrites this value before it is sent.
        int responseCmd = -1;
        // Work posted with sendBackgroundMessage arrives here. Each result is passed on with
        // sendUiMessage and handled in handleUiMessage.
        StockApi api = new StockApi();
        switch (msg.what) {
            case 4096:
                try {
                    // The server's notice replaces the field and may be null; the 4097 branch
                    // checks for that.
                    notice = api.getStockNotice(quote);
                    responseCmd = 4097;
                } catch (RequestException e) {
                    responseCmd = 4098;
                    e.printStackTrace();
                }
                sendUiMessage(responseCmd);
                break;
            case 8192:
                boolean isSuccess = false;
                try {
                    // Sends the notice that onClick just built. A false result and a
                    // RequestException both end in 8194.
                    isSuccess = api.setStockNotice(quote, notice).isSuccess();
                    responseCmd = isSuccess ? 8193
                            : 8194;
                } catch (RequestException e) {
                    responseCmd = 8194;
                    e.printStackTrace();
                }
                sendUiMessage(responseCmd);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                // A null notice leaves all three rows empty and their switches untouched.
                if (notice != null) {
                    setItemValue(R.id.rise_item, notice.riseTo);
                    setItemValue(R.id.fall_item, notice.fallTo);
                    setItemValue(R.id.range_of_day_item, notice.dayRange);
                }
                break;
            case 4098:
                DialogFactory.showToast(this, R.string.do_fail);
                // A failed load closes the screen. A failed save (8194) only shows a toast, so the
                // user's input stays and they can submit again.
                finish();
                break;
            case 8193:
                DialogFactory.showToast(this, R.string.do_success);
                finish();
                break;
            case 8194:
                DialogFactory.showToast(this, R.string.do_fail);
                break;
            default:
                break;
        }
    }

    /**
     * -1 marks an unset alert, the same marker onClick uses. Any other value is written into the
     * field and turns its switch on. For example, 10.25f becomes "10.25".
     */
    private void setItemValue(int viewId, float numberInput) {
        PriceItemHolder holder = (PriceItemHolder) itemViews.get(viewId);
        if (numberInput != -1) {
            holder.valueEdit.setText(priceFormat.format(numberInput));
            holder.switchButton.turnOn();
        }
    }

    /**
     * Gaining focus turns on the focused row's switch. Losing focus turns off the switch of every
     * row whose field is empty, not just the row that lost focus.
     */
    private class PriceFocusListener implements View.OnFocusChangeListener {

        private int itemId;

        PriceFocusListener(int viewId) {
            itemId = viewId;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                PriceItemHolder holder = (PriceItemHolder) itemViews.get(itemId);
                activeSwitch = holder.switchButton;
                activeSwitch.turnOn();
            } else {
                // Switch off every item whose value was left empty.
                for (int i = 0; i < itemViews.size(); i++) {

                    PriceItemHolder holder = (PriceItemHolder) itemViews.valueAt(i);
                    CharSequence text = holder.valueEdit.getText();
                    if (text == null || text.length() == 0) {
                        holder.switchButton.turnOff();
                    }
                }
            }
        }
    }

    /**
     * Changes the field's own Editable from inside onTextChanged. Each delete or clear fires this
     * watcher again with the shortened text.
     */
    private class PriceTextWatcher implements TextWatcher {

        int itemId;

        EditText editText;

        PriceTextWatcher(int viewId) {
            itemId = viewId;
            PriceItemHolder holder = (PriceItemHolder) itemViews.get(itemId);
            editText = holder.valueEdit;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 0) {
                return;
            }
            // Skips a one-character deletion, so backspacing through a value is never rewritten.
            if ((before == 1 && count == 0)) {
                return;
            }

            String input = s.toString();
            Editable e = editText.getText();
            int length = s.length();
            // A value ending in a dot, such as "0." or "12.", is left as it is so the user can go
            // on typing decimals.
            if (input.equals("0.") || input.matches("\\d+\\.")) {
                return;
            }
            // Prices keep three decimals, the day range keeps two.
            if (itemId == R.id.rise_item || itemId == R.id.fall_item) {
                if (NumberFormatUtils.hasMoreDecimals(input, 3)) {
                    e.delete(1 + input.indexOf(".") + 3, length);
                }
            } else {
                if (NumberFormatUtils.hasMoreDecimals(input, 2)) {
                    e.delete(1 + input.indexOf(".") + 2, length);
                }
            }

            // Checked on the string as it was before any trimming above; that trimming fires the
            // watcher again on the shorter text.
            boolean valid = NumberFormatUtils.isNumber(input);
            if (valid) {
                float number = Float.valueOf(input);
                // At 1,000,000 or more, only the first six characters are kept. For example,
                // "1234567" becomes "123456".
                if (number >= 1000000) {
                    e.delete(6, length);
                }
            } else {
                valid = false;
            }

            // Clears the whole field whenever NumberFormatUtils.isNumber rejects the text.
            if (!valid) {
                e.clear();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Holds the four child views of one alert row, as looked up in setupItem.
     */
    class PriceItemHolder {

        TextView titleView;
        EditText valueEdit;
        TextView unitView;
        SwitchButton switchButton;
    }

    /**
     * Builds a new notice instead of editing the fetched one. Each field stays -1 unless its
     * switch is on and its text is non-empty. For example, rise on with "12.5" and fall off with
     * "9" give riseTo 12.5 and fallTo -1.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_right_tv) {

            notice = new PriceNotice();
            PriceItemHolder riseHolder = (PriceItemHolder) itemViews.get(R.id.rise_item);
            PriceItemHolder fallHolder = (PriceItemHolder) itemViews.get(R.id.fall_item);
            PriceItemHolder rangeDayHolder = (PriceItemHolder) itemViews.get(R.id.range_of_day_item);

            notice.riseTo = -1;
            notice.fallTo = -1;
            notice.dayRange = -1;
            if (riseHolder.switchButton.isOn()) {
                String input = riseHolder.valueEdit.getText().toString();
                if (!NumberFormatUtils.isEmpty(input)) {
                    notice.riseTo = Float.valueOf(input);
                }
            }
            if (fallHolder.switchButton.isOn()) {
                String input = fallHolder.valueEdit.getText().toString();
                if (!NumberFormatUtils.isEmpty(input)) {
                    notice.fallTo = Float.valueOf(input);
                }
            }
            if (rangeDayHolder.switchButton.isOn()) {
                String input = rangeDayHolder.valueEdit.getText().toString();
                if (!NumberFormatUtils.isEmpty(input)) {
                    notice.dayRange = Float.valueOf(input);
                }
            }

            // The notice is submitted in handleMessage case 8192.
            sendBackgroundMessage(8192);

        }

    }

}
