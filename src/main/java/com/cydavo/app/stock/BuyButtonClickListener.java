/*
 * Forwards every click on the view it is set on to the BuyActivity given at construction, which
 * then opens the shopping mall.
 */
package com.cydavo.app.stock;

import android.view.View;

class BuyButtonClickListener implements View.OnClickListener {
    
    final BuyActivity activity;
    
    BuyButtonClickListener(BuyActivity buyActivity) {
        super();
        this.activity = buyActivity;
    }
    
    @Override
    public void onClick(View v) {
        activity.openShoppingMall();
        
    }
    
}
