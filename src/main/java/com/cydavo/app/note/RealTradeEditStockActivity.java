/*
 * Edit-mode screen: sets the edit title, shows the delete controls and prefills the form from the
 * passed holding, once super.initViews() has found the views.
 */
package com.cydavo.app.note;

import android.os.Bundle;

import com.cydavo.R;

public class RealTradeEditStockActivity extends BaseRealTradeHoldStockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleResId(R.string.edit_stock);
        showDeleteMode();
        fillStockInfo();
    }
}
