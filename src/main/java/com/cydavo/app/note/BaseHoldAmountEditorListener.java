package com.cydavo.app.note;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key on the amount field saves, as the save button does.
 */
class BaseHoldAmountEditorListener implements TextView.OnEditorActionListener {

    final BaseRealTradeHoldStockActivity activity;

    BaseHoldAmountEditorListener(BaseRealTradeHoldStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done key saves; false for other actions leaves them to the default handling,
        // such as moving to the next field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.saveStock();
            return true;
        }
        return false;
    }
}
