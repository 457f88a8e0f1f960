/*
 * Single screen that adds or edits a real holding, or deletes it in edit mode, choosing its
 * behaviour from the intent's type extra. The form takes a stock, a cost and an amount. Saving
 * validates them, posts WHAT_SAVE to handleBackgroundMessage, and gets the outcome back in
 * handleUiMessage. Edit mode prefills from a passed NoteStock and offers a delete button behind a
 * confirm dialog whose listener is given this activity. After a successful save with the sync box
 * checked, a second request uploads the balance reduced by cost times amount, and the screen
 * closes once that request answers.
 */
package com.cydavo.app.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.exception.TradeValidationException;
import com.cydavo.app.net.HttpClient;
import com.cydavo.app.net.JsonRequester;
import com.cydavo.app.net.PointRemainderResponse;
import com.cydavo.app.stats.StatsTracker;
import com.cydavo.app.entry.NoteStock;
import com.cydavo.app.entry.Stock;
import com.cydavo.app.search.StockSelectorActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.DialogUtils;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.common.base.NetworkException;
import com.cydavo.common.utils.StringUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View setup, request building and result handling all live in this class; mType, set once in
 * onCreate, is the switch that each step checks.
 */
public class RealTradeHoldStockActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String INTENT_KEY_AVAILABLE_BALANCE = "available_balance";
    private EditText mCostEdit;
    private TextView mStockNameText;
    private EditText mHoldAmountEdit;
    private CheckBox mSyncCheckBox;
    TextView mSyncChangeText;
    private Button mSaveButton;
    private View mSyncDecreaseView;
    /**
     * Set from mStockNote in edit mode or from the selector result; validateInput refuses to save
     * while it is null.
     */
    private Stock mStock;
    /**
     * Read only in add mode; in other modes it stays 0, and onSaveSucceeded still uses that value
     * if the sync box is checked.
     */
    private double mAvailableBalance = 0;
    private NoteStock mStockNote;

    private static final String INTENT_KEY_NOTE_STOCK = "note_stock";
    private static final int TRADE_TYPE_ADD = 1;
    private static final int TRADE_TYPE_EDIT = 2;
    private static final int TRADE_TYPE_SELL = 3;
    private static final String INTENT_KEY_TYPE = "type";
    private int mType = TRADE_TYPE_ADD;

    private static final int WHAT_SAVE = 4203001;
    private static final int WHAT_SAVE_SUCCEED = 4203002;
    private static final int WHAT_SAVE_FAILED = 4203003;
    private static final int WHAT_UPLOAD_BALANCE = 4203004;
    private static final int WHAT_UPLOAD_BALANCE_SUCCESS = 4203005;
    private static final int WHAT_UPLOAD_BALANCE_FAILED = 4203006;
    /**
     * WHAT_DEL is handled in handleBackgroundMessage, and its two result codes are handled in
     * handleUiMessage.
     */
    private static final int WHAT_DEL = 4203007;
    private static final int WHAT_DEL_SUCCEED = 4203008;
    private static final int WHAT_DEL_FAILED = 4203009;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type means add.
            mType = intent.getIntExtra(INTENT_KEY_TYPE, TRADE_TYPE_ADD);
            // The balance is read only for add and the holding only for edit; a sell-type intent
            // reaches initViews with neither.
            if (mType == TRADE_TYPE_ADD) {
                mAvailableBalance = intent.getDoubleExtra(
                        INTENT_KEY_AVAILABLE_BALANCE, 0.0d);
            } else if (mType == TRADE_TYPE_EDIT) {
                Serializable serializable = intent
                        .getSerializableExtra(INTENT_KEY_NOTE_STOCK);
                if (serializable instanceof NoteStock) {
                    mStockNote = (NoteStock)serializable;
                }
            }
        }
        initViews();
        showMainView();
    }

    /**
     * Needs mType set first. In edit mode it also needs mStockNote non-null, since it reads the
     * note's name, cost and amount directly.
     */
    private void initViews() {
        if (mType == TRADE_TYPE_ADD) {
            setTitleBarText(R.string.new_stock);
        } else if (mType == TRADE_TYPE_EDIT) {
            setTitleBarText(R.string.edit_stock);
        } else if (mType == TRADE_TYPE_SELL) {
            setTitleBarText(R.string.sell_stock);
        }
        mCostEdit = (EditText)ViewFinder.findView(this, R.id.cost_et);
        mStockNameText = (TextView)ViewFinder.findView(this, R.id.search_stock_tv);
        mHoldAmountEdit = (EditText)ViewFinder.findView(this, R.id.hold_amount_et);
        mSyncCheckBox = (CheckBox)ViewFinder.findView(this, R.id.sync_decreasing_cb);
        mSyncChangeText = (TextView)ViewFinder.findView(this, R.id.sync_change_tv);
        mSyncDecreaseView = ViewFinder.findView(this, R.id.sync_decrease_v);
        mSaveButton = (Button)ViewFinder.findView(this, R.id.save_btn);

        mStockNameText.setOnClickListener(this);
        mSyncDecreaseView.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        mSyncCheckBox.setOnCheckedChangeListener(new SyncCheckListener(this));
        mHoldAmountEdit.setOnEditorActionListener(new HoldAmountEditorListener(this));

        // Edit mode hides the sync row and shows the tip and the delete button. It disables the
        // name view so the selector can't replace the holding, and copies the note into mStock so
        // validation sees a stock.
        if (mType == TRADE_TYPE_EDIT) {
            mSyncDecreaseView.setVisibility(View.GONE);
            ViewFinder.findView(this, R.id.edit_real_stock_tips_tv).setVisibility(View.VISIBLE);

            Button delButton = (Button)ViewFinder.findView(this, R.id.del_btn);
            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(this);

            mStock = mStockNote;
            mStockNameText.setText(mStockNote.name);
            mStockNameText.setEnabled(false);
            mCostEdit.setText(String.valueOf(mStockNote.cost));
            mHoldAmountEdit.setText(String.valueOf(mStockNote.holdAmount));
        }
    }

    @Override
    protected View createTitleBarView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, container, false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_real_trade_stock, container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_stock_tv:
                openStockSelector();
                break;
            case R.id.sync_decrease_v:
                toggleSyncCheck();
                break;
            case R.id.del_btn:
                confirmDelete();
                break;
            case R.id.save_btn:
                saveStock();
                break;
            default:
                break;
        }
    }

    /**
     * A null note, from an edit intent without a NoteStock, gets a tip instead of the dialog;
     * otherwise deletion waits for confirmation through DeleteConfirmListener.
     */
    private void confirmDelete() {
        if (mStockNote == null) {
            DialogUtils.showTips(this, "股票为空，请重新进入");
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.confirm_to_del_hold_stock),
                    new DeleteConfirmListener(this));
        }
    }

    /**
     * Deletes the holding by hid. A JSON reply with a result key is success, and any other reply
     * or an unparsable body is a failure. A NetworkException posts -1, so the user sees the
     * network-error dialog.
     */
    private void sendDeleteRequest() {
        String api = ApiUrls.getDeleteHoldStockUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("hid", mStockNote.hid);
        try {
            String strRet = HttpClient.postRequest(api, params);
            JSONObject jo = new JSONObject(strRet);
            if (jo.has("result")) {
                sendEmptyUiMessage(WHAT_DEL_SUCCEED);
            } else {
                sendEmptyUiMessage(WHAT_DEL_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendEmptyUiMessage(WHAT_DEL_FAILED);
        } catch (NetworkException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        }
    }

    private void toggleSyncCheck() {
        mSyncCheckBox.setChecked(!mSyncCheckBox.isChecked());
    }

    /**
     * Request code 51 must match the check in onActivityResult.
     */
    private void openStockSelector() {
        Intent intent = new Intent(this, StockSelectorActivity.class);
        intent.putExtra("SEARCH_TYPE", 5);
        startActivityForResult(intent, 51);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes are ignored; the "stock" extra is cast to Stock and its
        // name is shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 51) {
            mStock = (Stock)data.getExtras().getSerializable("stock");
            mStockNameText.setText(mStock.name);
        }
    }

    /**
     * Reports the first failing field as a TradeValidationException carrying the tip, and returns
     * true otherwise. The order is: stock chosen; cost present, parsable, non-zero and at most 10
     * characters; then amount present, a whole number and non-zero.
     */
    private boolean validateInput() throws TradeValidationException {
        String strStock = null;
        if (mStock == null) {
            strStock = getString(R.string.tips_stock_name);
            throw new TradeValidationException(strStock);
        }
        String strCost = mCostEdit.getText().toString().trim();
        if (StringUtils.isEmpty(strCost) || ".".equals(strCost)) {
            strStock = getString(R.string.tips_stock_cost);
            throw new TradeValidationException(strStock);
        }
        double cost = 0.0;
        try {
            cost = Double.parseDouble(strCost);
            // Thrown inside the try but not caught by the NumberFormatException handler, so "0" or
            // "0.0" yields the zero tip, while "1e" yields the general cost tip.
            if (cost == 0.0) {
                strStock = getString(R.string.tips_stock_cost_zero);
                throw new TradeValidationException(strStock);
            }
        } catch (NumberFormatException e) {
            strStock = getString(R.string.tips_stock_cost);
            throw new TradeValidationException(strStock);
        }
        // Checked after parsing: "1234567.891" parses but has 11 characters, so it fails.
        if (strCost.length() > 10) {
            strStock = getString(R.string.tips_stock_cost);
            throw new TradeValidationException(strStock);
        }

        String strHoldAmount = mHoldAmountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(strHoldAmount)) {
            strStock = getString(R.string.tips_stock_hold_amount);
            throw new TradeValidationException(strStock);
        }
        long amount = 0;
        try {
            // "100.5" fails here with the general amount tip, since only whole numbers parse.
            amount = Long.parseLong(strHoldAmount);
            if (amount == 0) {
                strStock = getString(R.string.tips_stock_hold_amount_zero);
                throw new TradeValidationException(strStock);
            }
        } catch (NumberFormatException e) {
            strStock = getString(R.string.tips_stock_hold_amount);
            throw new TradeValidationException(strStock);
        }
        return true;
    }

    /**
     * Only add and edit open a loading dialog and log an event, but WHAT_SAVE is posted for every
     * mode once validation passes.
     */
    final void saveStock() {
        try {
            if (!validateInput()) {
                return;
            }
            if (mType == TRADE_TYPE_ADD) {
                showLoadingDlg(R.string.adding);
                StatsTracker.onEvent(this, "toRealHoldAddSave");
            } else if (mType == TRADE_TYPE_EDIT) {
                showLoadingDlg(R.string.editting);
                StatsTracker.onEvent(this, "toRealHoldEditSave");
            }
            sendEmptyBackgroundMessage(WHAT_SAVE);
        } catch (TradeValidationException tve) {
            DialogUtils.showTips(this, tve.getTips());
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SAVE:
                sendSaveRequest();
                break;
            case WHAT_DEL:
                sendDeleteRequest();
                break;
            case WHAT_UPLOAD_BALANCE:
                uploadBalance((Double)msg.obj);
                break;
        }
    }

    /**
     * Only add (by symbol) and edit (by hid) build a request; any other type returns with nothing
     * sent and no UI message posted. Success means the reply JSON has a result key. Malformed JSON
     * counts as failure, and a NetworkException posts -1.
     */
    private void sendSaveRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        String api = "";
        if (mType == TRADE_TYPE_EDIT) {
            params.put("hid", mStockNote.hid);
            api = ApiUrls.getEditHoldStockUrl();
        } else if (mType == TRADE_TYPE_ADD) {
            params.put("symbol", mStock.symbol);
            api = ApiUrls.getAddHoldStockUrl();
        } else {
            return;
        }
        String strCost = mCostEdit.getText().toString().trim();
        String strAmount = mHoldAmountEdit.getText().toString().trim();
        params.put("price", strCost);
        params.put("volume", strAmount);
        try {
            String strRet = HttpClient.postRequest(api, params);
            JSONObject jo = new JSONObject(strRet);
            if (jo.has("result")) {
                sendEmptyUiMessage(WHAT_SAVE_SUCCEED);
            } else {
                sendEmptyUiMessage(WHAT_SAVE_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendEmptyUiMessage(WHAT_SAVE_FAILED);
        } catch (NetworkException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        }
    }

    /**
     * Each handled code except WHAT_SAVE_SUCCEED hides the loading dialog here; after a successful
     * save the dialog stays until the balance upload answers or the screen finishes.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case -1:
                hideLoadingDlg();
                DialogUtils.showNetworkError(this);
                break;
            case WHAT_SAVE_SUCCEED:
                onSaveSucceeded();
                break;
            case WHAT_SAVE_FAILED:
                hideLoadingDlg();
                if (mType == TRADE_TYPE_ADD) {
                    DialogUtils.showToast(this, R.string.addd_stock_failed);
                } else if (mType == TRADE_TYPE_EDIT) {
                    DialogUtils.showToast(this, R.string.edit_stock_failed);
                }
                break;
            case WHAT_UPLOAD_BALANCE_SUCCESS:
            case WHAT_UPLOAD_BALANCE_FAILED:
                hideLoadingDlg();
                finish();
                break;
            // Delete outcomes reuse the sell-stock strings. Only success closes the screen, so the
            // user can retry a failed delete.
            case WHAT_DEL_SUCCEED:
                hideLoadingDlg();
                DialogUtils.showToast(this, R.string.sell_stock_succeed);
                finish();
                break;
            case WHAT_DEL_FAILED:
                hideLoadingDlg();
                DialogUtils.showToast(this, R.string.sell_stock_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the mode's toast, then closes at once or, with sync checked, posts the new balance for
     * upload and closes when that request answers.
     */
    private void onSaveSucceeded() {
        if (mType == TRADE_TYPE_ADD) {
            DialogUtils.showToast(this, R.string.addd_stock_succeed);
            StatsTracker.onEvent(this, "toRealHoldAddSaveSuccess");
        } else if (mType == TRADE_TYPE_EDIT) {
            DialogUtils.showToast(this, R.string.edit_stock_succeed);
            StatsTracker.onEvent(this, "toRealHoldEditSaveSuccess");
        }
        if (mSyncCheckBox.isChecked()) {
            try {
                double cost = Double.parseDouble(mCostEdit.getText().toString()
                        .trim());
                long amount = Long.parseLong(mHoldAmountEdit.getText()
                        .toString().trim());
                // For balance 5000, cost 10.5 and amount 100, this gives 5000 - 1050 = 3950; the
                // result may go negative and is sent unchanged.
                double pointRemainder = mAvailableBalance - cost * amount;
                sendBackgroundMessage(WHAT_UPLOAD_BALANCE, pointRemainder);
            } catch (NumberFormatException e) {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
            }
        } else {
            finish();
        }
    }

    /**
     * A null or unsuccessful response, or a NetworkException, maps to the failed code, which
     * closes the screen just as success does.
     */
    private void uploadBalance(double pointRemainder) {
        String api = ApiUrls.getUpdatePointRemainderUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("point_remainder", pointRemainder);
        try {
            PointRemainderResponse ret = (PointRemainderResponse) JsonRequester.postForObject(api, params,
                    PointRemainderResponse.class);
            if (ret != null && ret.isSuccess()) {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_SUCCESS);
            } else {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
        }
    }

}
