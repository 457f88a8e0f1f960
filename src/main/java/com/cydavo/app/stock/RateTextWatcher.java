package com.cydavo.app.stock;

import android.text.Editable;
import android.widget.EditText;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

/**
 * Validates the rate field as the user types, like the price field but with a 3-place decimal rule
 * and a ceiling of 1000. Corrections are made directly in the field's Editable, which runs this
 * watcher again on the result.
 */
class RateTextWatcher extends AddStockRealTradeActivity.EmptyTextWatcher {
    
    final AddStockRealTradeActivity activity;
    
    RateTextWatcher(AddStockRealTradeActivity addStockRealTradeActivity) {
        addStockRealTradeActivity.super();
        this.activity = addStockRealTradeActivity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0 || (before == 1 && count == 0)) {
            return; // after delete operation, do not process.
        }
        
        boolean removeFlag = false;
        String text = s.toString();
        int index = s.length();
        EditText editText = activity.rateEdit;
        Editable editable = editText.getText();
        // "00" or "007" keeps only its first character, leaving "0".
        if (text.startsWith("00")) {
            editable.delete(1, index);
        } else {
            // Here a trailing point returns before the decimal-places check, whereas the price
            // watcher runs that check first.
            if (text.equals("0.") || text.matches("\\d+\\.")) { // ends with a point, wait for more digits
                return;
            } else if (text.equals(".")) {
                editable.insert(0, "0");
                return;
            }
            if (TextFormatUtils.isDecimalWithMinPlaces(text, 3)) {
                String warnning = String.format(
                        activity.getString(R.string.float_less_than_n_point), 3);
                ToastUtils.showToastText(activity, warnning);
                removeFlag = true;
            }
            if (TextFormatUtils.isDecimalNumber(text)) {
                // For example, "1000" parses to 1000.0, hits the ceiling and becomes "100"; "999"
                // passes this check.
                if (Float.valueOf(text) >= 1000.0F) {
                    ToastUtils.showToast(activity, R.string.rate_must_less_than_1000);
                    removeFlag = true;
                }
            } else {
                // Text that TextFormatUtils does not accept as a decimal number is trimmed by one
                // character without a toast.
                removeFlag = true;
            }
            if (removeFlag) {
                editable.delete(index - 1, index);
            }
        }
    }
}
