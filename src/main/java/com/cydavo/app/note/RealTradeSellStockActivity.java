/*
 * Sell-mode screen: prefills the form from the passed holding and labels the sync option as
 * increasing the balance, which sell mode adds on save.
 */
package com.cydavo.app.note;

import android.os.Bundle;

import com.cydavo.R;

public class RealTradeSellStockActivity extends BaseRealTradeHoldStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleResId(R.string.sell_stock);
        fillStockInfo();
        showSyncChangeText(R.string.synchronously_increasing_balance);
    }
}
