/*
 * Add-mode screen: the shared form with the new-stock title and the sync label for a decreasing
 * balance, which add mode subtracts on save.
 */
package com.cydavo.app.note;

import android.os.Bundle;

import com.cydavo.R;

public class RealTradeAddStockActivity extends BaseRealTradeHoldStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleResId(R.string.new_stock);
        showSyncChangeText(R.string.synchronously_decreasing_balance);
    }
    
}
