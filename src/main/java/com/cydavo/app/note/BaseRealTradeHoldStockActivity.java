/*
 * Shared form for recording a real stock holding: the user picks a stock or gets one from a passed
 * NoteStock, enters a cost and an amount, and saves. The intent's type extra sets the mode, and
 * the mode picks the amount label, the request URL and parameters, and the toasts shown. Input is
 * validated before anything is sent. A valid save is posted as WHAT_SAVE to
 * handleBackgroundMessage, and its outcome comes back as a UI message to handleUiMessage. With the
 * sync box checked, a successful save is followed by a second request that uploads a recomputed
 * available balance, and the screen closes once that request answers.
 */
package com.cydavo.app.note;

import android.app.Activity;
import android.content.Context;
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
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.request.RequestHelper;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.entry.NoteStock;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.search.SearchStockActivity;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.DialogUtils;
import com.cydavo.app.utils.ViewFinder;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.StringUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses override initViews, call super first, then add their own title and prefill steps;
 * onCreate reads the intent before initViews, so mType and mStockNote are ready when those steps
 * run.
 */
public class BaseRealTradeHoldStockActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Add intents attach no NoteStock, so the stock must be chosen through the selector before
     * validateInput lets a save through.
     */
    public static Intent createAddIntent(Context context, double availableBalance) {
        Intent intent = new Intent(context, RealTradeAddStockActivity.class);
        intent.putExtra(INTENT_KEY_TYPE, TRADE_TYPE_ADD);
        intent.putExtra(BaseRealTradeHoldStockActivity.INTENT_KEY_AVAILABLE_BALANCE, availableBalance);
        return intent;
    }

    /**
     * The edit intent carries the holding to prefill; onCreate keeps it only if the extra really
     * is a NoteStock, otherwise mStockNote stays null.
     */
    public static Intent createEditIntent(Context context, NoteStock stockNote, double availableBalance) {
        Intent intent = new Intent(context, RealTradeEditStockActivity.class);
        intent.putExtra(INTENT_KEY_NOTE_STOCK, stockNote);
        intent.putExtra(BaseRealTradeHoldStockActivity.INTENT_KEY_AVAILABLE_BALANCE, availableBalance);
        intent.putExtra(INTENT_KEY_TYPE, TRADE_TYPE_EDIT);
        return intent;
    }

    /**
     * deleteStock also uses this to move from the edit screen to the sell screen with the same
     * holding and balance.
     */
    public static Intent createSellIntent(Context context, NoteStock stockNote, double availableBalance) {
        Intent intent = new Intent(context, RealTradeSellStockActivity.class);
        intent.putExtra(INTENT_KEY_NOTE_STOCK, stockNote);
        intent.putExtra(BaseRealTradeHoldStockActivity.INTENT_KEY_AVAILABLE_BALANCE, availableBalance);
        intent.putExtra(INTENT_KEY_TYPE, TRADE_TYPE_SELL);
        return intent;
    }

    private EditText mCostEdit;
    private TextView mStockNameText;
    EditText mHoldAmountEdit;
    private CheckBox mSyncCheckBox;
    TextView mSyncChangeText;
    private Button mSaveButton;
    private View mSyncDecreaseView;
    private TextView mHoldAmountLabel;
    /**
     * The stock the save refers to, set by fillStockInfo from mStockNote or by onActivityResult
     * after the selector; validateInput refuses to save while it is null.
     */
    private MarketInfo mStock;
    int mType = TRADE_TYPE_ADD;
    private static final String INTENT_KEY_AVAILABLE_BALANCE = "available_balance";
    /**
     * The caller's balance, 0 when the extra is absent; onSaveSucceeded derives the uploaded
     * balance from it.
     */
    private double mAvailableBalance = 0;
    NoteStock mStockNote;

    private static final String INTENT_KEY_NOTE_STOCK = "note_stock";
    private static final int TRADE_TYPE_ADD = 1;
    private static final int TRADE_TYPE_EDIT = 2;
    private static final int TRADE_TYPE_SELL = 3;
    private static final String INTENT_KEY_TYPE = "type";

    /**
     * Codes for the background and UI handlers; the save and upload requests each post one of the
     * result codes, and a RequestException on save posts -1 instead.
     */
    private static final int WHAT_SAVE = 4203001;
    private static final int WHAT_SAVE_SUCCEED = 4203002;
    private static final int WHAT_SAVE_FAILED = 4203003;
    private static final int WHAT_UPLOAD_BALANCE = 4203004;
    private static final int WHAT_UPLOAD_BALANCE_SUCCESS = 4203005;
    private static final int WHAT_UPLOAD_BALANCE_FAILED = 4203006;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing type means add, so an intent without extras opens an empty add form.
            mType = intent.getIntExtra(INTENT_KEY_TYPE, TRADE_TYPE_ADD);
            mAvailableBalance = intent.getDoubleExtra(INTENT_KEY_AVAILABLE_BALANCE, 0.0d);
            // Only edit and sell need the existing holding; in add mode mStockNote stays null and
            // sendSaveRequest sends mStock's symbol instead.
            if (mType == TRADE_TYPE_EDIT || mType == TRADE_TYPE_SELL) {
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

    protected void initViews() {
        mCostEdit = (EditText)ViewFinder.findView(this, R.id.cost_et);
        mStockNameText = (TextView)ViewFinder.findView(this, R.id.search_stock_tv);
        mHoldAmountEdit = (EditText)ViewFinder.findView(this, R.id.hold_amount_et);
        mSyncCheckBox = (CheckBox)ViewFinder.findView(this, R.id.sync_decreasing_cb);
        mSyncChangeText = (TextView)ViewFinder.findView(this, R.id.sync_change_tv);
        mSyncDecreaseView = ViewFinder.findView(this, R.id.sync_decrease_v);
        mSaveButton = (Button)ViewFinder.findView(this, R.id.save_btn);
        mHoldAmountLabel = (TextView)ViewFinder.findView(this, R.id.hold_amount_label);
        // In sell mode the same field takes the amount to sell, so its label switches;
        // sendSaveRequest and onSaveSucceeded read the field's text as that amount.
        mHoldAmountLabel.setText(mType == TRADE_TYPE_SELL ? R.string.et_label_sell_amount : R.string.et_label_hold_amount);

        mStockNameText.setOnClickListener(this);
        mSyncDecreaseView.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);

        mSyncCheckBox.setOnCheckedChangeListener(new BaseSyncCheckListener(this));
        mHoldAmountEdit.setOnEditorActionListener(new BaseHoldAmountEditorListener(this));
        mHoldAmountEdit.addTextChangedListener(new HoldAmountTextWatcher(this));
    }

    protected void showSyncChangeText(int strId) {
        mSyncChangeText.setText(strId);
    }

    /**
     * Edit layout: hides the sync row and shows the edit tip and the delete button, whose click
     * onClick routes to deleteStock.
     */
    protected void showDeleteMode() {
        mSyncDecreaseView.setVisibility(View.GONE);
        ViewFinder.findView(this, R.id.edit_real_stock_tips_tv).setVisibility(View.VISIBLE);

        Button delButton = (Button)ViewFinder.findView(this, R.id.del_btn);
        delButton.setVisibility(View.VISIBLE);
        delButton.setOnClickListener(this);
    }

    /**
     * Needs mStockNote non-null and the views already found, so subclasses call it after
     * super.initViews(). Disabling the name view blocks the selector click, so the holding can't
     * be swapped, and cost and amount are prefilled from the note.
     */
    protected void fillStockInfo() {
        mStock = mStockNote;
        mStockNameText.setText(mStockNote.name);
        mStockNameText.setEnabled(false);
        mCostEdit.setText(String.valueOf(mStockNote.cost));
        mHoldAmountEdit.setText(String.valueOf(mStockNote.holdAmount));
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_title_bar, container, false);
    }

    @Override
    protected View createMainView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_add_real_trade_stock,
                container, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_stock_tv:
                openStockSelector();
                break;
            case R.id.del_btn:
                deleteStock();
                break;
            case R.id.save_btn:
                saveStock();
                break;
            // This case has no break, but it falls into default, which only breaks, so nothing
            // else runs.
            case R.id.sync_decrease_v:
                toggleSyncCheck();
            default:
                break;
        }
    }

    /**
     * Sends no delete request: it hands the current holding and balance to the sell screen and
     * closes this one.
     */
    private void deleteStock() {
        if (mStockNote == null) {
            // Reached when the intent carried no NoteStock.
            DialogUtils.showTips(this, "股票为空，请重新进入");
        } else {
            startActivity(createSellIntent(this,
                        mStockNote, mAvailableBalance));
            finish();
            Analytics.onEvent(this, "real_sell_click");
        }
    }


    private void toggleSyncCheck() {
        mSyncCheckBox.setChecked(!mSyncCheckBox.isChecked());
    }

    /**
     * Request code 51 is matched in onActivityResult; change both together.
     */
    private void openStockSelector() {
        Intent intent = new Intent(this, SearchStockActivity.class);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 51);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 51 replaces mStock; a cancel keeps the previous choice and
        // its label.
        if (resultCode == Activity.RESULT_OK && requestCode == 51) {
            mStock = (MarketInfo)data.getExtras().getSerializable("stock");
            mStockNameText.setText(mStock.name);
        }
    }

    /**
     * Returns true or throws; each failure carries the tip text that saveStock shows. The checks
     * run stock, then cost, then amount, so the first problem found is the one reported.
     */
    private boolean validateInput() throws TradeValidationException {
        String strStock = null;
        if (mStock == null) {
            strStock = getString(R.string.tips_stock_name);
            throw new TradeValidationException(strStock);
        }
        String strCost = mCostEdit.getText().toString().trim();
        // A blank field or a lone "." gets the general cost tip before any parsing.
        if (StringUtils.isEmpty(strCost) || ".".equals(strCost)) {
            strStock = getString(R.string.tips_stock_cost);
            throw new TradeValidationException(strStock);
        }
        double cost = 0.0;
        try {
            cost = Double.parseDouble(strCost);
            // This is thrown inside the try, but the catch only takes NumberFormatException, so
            // the zero tip reaches the caller unchanged. "0.00" gives the zero tip, while "abc"
            // gives the general cost tip.
            if (cost == 0.0) {
                strStock = getString(R.string.tips_stock_cost_zero);
                throw new TradeValidationException(strStock);
            }
        } catch (NumberFormatException e) {
            strStock = getString(R.string.tips_stock_cost);
            throw new TradeValidationException(strStock);
        }
        // Length is checked on the trimmed text after parsing, so "12345.67890" (11 characters)
        // fails even though it parses.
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
            // Amounts must be whole numbers: "100" passes, "100.5" throws NumberFormatException
            // and gets the general amount tip, and "0" gets the zero tip.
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
     * On a validation failure it shows the tip and sends nothing. Otherwise it opens the loading
     * dialog for the mode and posts WHAT_SAVE, which handleBackgroundMessage turns into
     * sendSaveRequest.
     */
    final void saveStock() {
        try {
            if (!validateInput()) {
                return;
            }
            if (mType == TRADE_TYPE_ADD) {
                showLoadingDlg(R.string.adding);
                Analytics.onEvent(this, "toRealHoldAddSave");
            } else if (mType == TRADE_TYPE_EDIT) {
                showLoadingDlg(R.string.editting);
                Analytics.onEvent(this, "toRealHoldEditSave");
            } else if (mType == TRADE_TYPE_SELL) {
                showLoadingDlg(R.string.selling);
            }
            sendEmptyBackgroundMessage(WHAT_SAVE);
        } catch (TradeValidationException tve) {
            DialogUtils.showTips(this, tve.getTips());
        }
    }

    /**
     * Runs the network calls; unlisted codes are ignored. For WHAT_UPLOAD_BALANCE, msg.obj carries
     * the new balance as a boxed Double.
     */
    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SAVE:
                sendSaveRequest();
                break;
            case WHAT_UPLOAD_BALANCE:
                uploadBalance((Double)msg.obj);
                break;
        }
    }

    /**
     * Edit and sell update the existing holding by its hid, and add creates one by symbol; all
     * three send price and volume. Any JSON reply with a result key counts as success whatever its
     * value. A body that isn't JSON counts as failure. A RequestException posts -1, so the user
     * sees the network-error dialog instead of the mode's failure toast.
     */
    private void sendSaveRequest() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        String strCost = mCostEdit.getText().toString().trim();
        String strAmount = mHoldAmountEdit.getText().toString().trim();
        String api = "";
        if (mType == TRADE_TYPE_EDIT || mType == TRADE_TYPE_SELL) {
            params.put("hid", mStockNote.hid);
            api = ApiUrls.getEditHoldStockUrl();
        } else if (mType == TRADE_TYPE_ADD) {
            params.put("symbol", mStock.symbol);
            api = ApiUrls.getAddHoldStockUrl();
        }
        if (mType == TRADE_TYPE_SELL) {
            // the volume sent is the difference between the held amount and the entered amount
            params.put("volume", Math.abs(mStockNote.holdAmount - Integer.parseInt(strAmount)));
        } else {
            params.put("volume", strAmount);
        }
        params.put("price", strCost);
        try {
            String strRet = RequestHelper.post(api, params);
            JSONObject jo = new JSONObject(strRet);
            if (jo.has("result")) {
                sendEmptyUiMessage(WHAT_SAVE_SUCCEED);
            } else {
                sendEmptyUiMessage(WHAT_SAVE_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendEmptyUiMessage(WHAT_SAVE_FAILED);
        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(-1);
        }
    }

    /**
     * Each handled code except WHAT_SAVE_SUCCEED hides the loading dialog here; for that one the
     * dialog stays up until the balance upload answers or the screen finishes.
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
                } else if (mType == TRADE_TYPE_SELL) {
                    DialogUtils.showToast(this, R.string.sell_stock_failed);
                }
                break;
            // The save has already succeeded here, so the screen closes whether the balance upload
            // worked or not.
            case WHAT_UPLOAD_BALANCE_SUCCESS:
            case WHAT_UPLOAD_BALANCE_FAILED:
                hideLoadingDlg();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the mode's success toast, then either closes or, with sync checked, recomputes the
     * balance from the entered cost and amount and posts it for upload.
     */
    private void onSaveSucceeded() {
        if (mType == TRADE_TYPE_ADD) {
            DialogUtils.showToast(this, R.string.addd_stock_succeed);
            Analytics.onEvent(this, "toRealHoldAddSaveSuccess");
        } else if (mType == TRADE_TYPE_EDIT) {
            DialogUtils.showToast(this, R.string.edit_stock_succeed);
            Analytics.onEvent(this, "toRealHoldEditSaveSuccess");
        } else if (mType == TRADE_TYPE_SELL) {
            DialogUtils.showToast(this, R.string.sell_stock_succeed);
            Analytics.onEvent(this, "real_sell_success");
        }
        if (mSyncCheckBox.isChecked()) {
            try {
                double cost = Double.parseDouble(mCostEdit.getText().toString()
                        .trim());
                long amount = Long.parseLong(mHoldAmountEdit.getText()
                        .toString().trim());
                // adding lowers the available balance, the other types raise it
                double pointRemainder =  mType == TRADE_TYPE_ADD ? mAvailableBalance - cost * amount : cost * amount + mAvailableBalance;
                sendBackgroundMessage(WHAT_UPLOAD_BALANCE, pointRemainder);
            } catch (NumberFormatException e) {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
            }
        } else {
            finish();
        }
    }

    /**
     * A null or unsuccessful MessageResponse, or a RequestException, maps to the failed code;
     * handleUiMessage closes the screen for both codes.
     */
    private void uploadBalance(double pointRemainder) {
        String api = ApiUrls.getUpdatePointRemainderUrl();
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("point_remainder", pointRemainder);
        try {
            MessageResponse ret = ResultParser.postForResult(api, params,
                    MessageResponse.class);
            if (ret != null && ret.isSuccess()) {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_SUCCESS);
            } else {
                sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            sendEmptyUiMessage(WHAT_UPLOAD_BALANCE_FAILED);
        }
    }

}
