package com.cydavo.app.stock;

import android.text.Editable;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * Validates the price field as the user types, fixing or trimming the text in place through the
 * field's Editable. Every such edit fires the field's TextWatcher callbacks again, so this method
 * also sees its own corrections.
 */
class PriceTextWatcher extends AddStockRealTradeActivity.EmptyTextWatcher {
    
    final AddStockRealTradeActivity activity;
    
    PriceTextWatcher(AddStockRealTradeActivity addStockRealTradeActivity) {
        addStockRealTradeActivity.super();
        this.activity = addStockRealTradeActivity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This watcher's own trailing delete is also a single-character removal, so the callback
        // it triggers stops here without re-validating.
        if (s.length() == 0 || (before == 1 && count == 0)) {
            return; // after delete operation, do not process.
        }
        
        boolean removeFlag = false;
        String text = s.toString();
        int index = s.length();
        EditText editText = activity.priceEdit;
        Editable editable = editText.getText();
        // Two leading zeros collapse to one: "005" is deleted from index 1 to the end, leaving
        // "0".
        if (text.startsWith("00")) {
            editable.delete(1, index);
        } else {
            if (TextFormatUtils.isDecimalWithMinPlaces(text, 4)) {
                String warnning = String.format(
                        activity.getString(R.string.float_less_than_n_point), 4);
                ToastUtils.showToastText(activity, warnning);
                removeFlag = true;
            }
            if (text.equals("0.") || text.matches("\\d+\\.")) { // ends with a point, wait for more digits
                return;
            } else if (text.equals(".")) {
                // A lone point becomes "0.", which the next callback accepts through the
                // trailing-point rule above.
                editable.insert(0, "0");
                return;
            }
            if (TextFormatUtils.isDecimalNumber(text)) {
                // For example, "10000000" parses to 1.0E7, reaches the limit and loses its last
                // digit, leaving "1000000".
                if (Float.valueOf(text) >= 1.0E7F) {// 价格最高限额
                    ToastUtils.showToast(activity, R.string.price_must_less_than_10_millions);
                    removeFlag = true;
                }
            } else {
                removeFlag = true;
            }
            // Removal drops the field's last character, which is where a typed digit lands when
            // the cursor is at the end.
            if (removeFlag) {
                editable.delete(index - 1, index);
            }
        }
    }
}
