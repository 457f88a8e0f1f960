package com.cydavo.app.note;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * On the sell screen the amount sold can be no more than the amount held: a larger number is
 * replaced by the held amount.
 */
class HoldAmountTextWatcher implements TextWatcher {

    final BaseRealTradeHoldStockActivity activity;

    HoldAmountTextWatcher(BaseRealTradeHoldStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // mType 3 is the sell screen, which carries the holding in mStockNote.
        if (activity.mType != 3 || activity.mStockNote == null || s.length() == 0) {
            return;
        }
        try {
            // Replacing the text calls afterTextChanged again; the held amount is not greater than
            // itself, so that second pass stops.
            if (Long.parseLong(s.toString().trim()) > activity.mStockNote.holdAmount) {
                String held = String.valueOf(activity.mStockNote.holdAmount);
                s.replace(0, s.length(), held);
                // Puts the cursor after the new number, e.g. a held 300 puts it at index 3.
                activity.mHoldAmountEdit.setSelection(held.length());
            }
        } catch (NumberFormatException e) {
            // Not a whole number; the save check reports it.
        }
    }
}
