package com.cydavo.app.stock;

import android.text.Editable;
import android.widget.EditText;

import java.math.BigInteger;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * Validates the share-quantity field as the user types. The text must stay a positive integer
 * below 100000000; an entry that breaks either rule gets a toast and loses the field's last
 * character.
 */
class QuantityTextWatcher extends AddStockRealTradeActivity.EmptyTextWatcher {
    
    final AddStockRealTradeActivity activity;
    
    QuantityTextWatcher(AddStockRealTradeActivity addStockRealTradeActivity) {
        addStockRealTradeActivity.super();
        this.activity = addStockRealTradeActivity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0 || (before == 1 && count == 0)) {
            return; // after delete operation, do not process.
        }
        String text = s.toString();
        int index = s.length();
        boolean removeFlag = false;
        EditText editText = activity.tradeNumEdit;
        Editable editable = editText.getText();
        // BigInteger parses digit strings of any length, so long entries also reach the
        // 100000000 check.
        if (TextFormatUtils.isPositiveInteger(text)
                && new BigInteger(text).compareTo(BigInteger.valueOf(100000000)) >= 0) {
            // For example, "100000000" reaches the limit, so the final 0 is dropped and "10000000"
            // remains.
            ToastUtils.showToast(activity, R.string.stock_must_less_than_10_billions);
            removeFlag = true;
        } else if (!TextFormatUtils.isPositiveInteger(text)) {
            ToastUtils.showToast(activity, R.string.stock_must_positive_integer);
            removeFlag = true;
        }
        
        if (removeFlag) {
            // The trailing delete is a single-character removal, which the early return skips on
            // the callback it triggers.
            editable.delete(index - 1, index);
        }
    }
}
