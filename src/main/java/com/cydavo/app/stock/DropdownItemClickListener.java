package com.cydavo.app.stock;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a pick in the trade-status dropdown by closing the activity's dialog and showing the
 * chosen option's text.
 */
class DropdownItemClickListener implements AdapterView.OnItemClickListener{
    
    final AddStockRealTradeActivity activity;
    
    DropdownItemClickListener(AddStockRealTradeActivity addStockRealTradeActivity){
        this.activity = addStockRealTradeActivity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.tradeStatusDialog.dismiss();
        // The click position indexes tradeStatusOptions directly, so the dropdown's items must be
        // in the same order as that array.
        activity.tradeStatusText.setText(activity.tradeStatusOptions[position]);
    }
}
