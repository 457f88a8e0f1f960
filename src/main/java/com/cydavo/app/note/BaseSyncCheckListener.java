package com.cydavo.app.note;

import android.widget.CompoundButton;

/**
 * Shows the "sync the available balance" text as active only while its box is checked.
 */
class BaseSyncCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BaseRealTradeHoldStockActivity activity;

    BaseSyncCheckListener(BaseRealTradeHoldStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs only on a change, not for the box's starting state.
        activity.mSyncChangeText.setEnabled(isChecked);
    }
}
