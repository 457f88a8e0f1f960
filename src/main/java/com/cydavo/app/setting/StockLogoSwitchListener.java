package com.cydavo.app.setting;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.prefs.AppPrefs;
import com.cydavo.app.views.SwitchButton;

/**
 * Stores the stock-logo switch, keeps the application's flag in step with it and tells the open
 * stock lists to redraw, as the market page's own style switch does.
 */
class StockLogoSwitchListener implements SwitchButton.OnSwitchChangeListener {

    final StockLogoShowSettingActivity activity;

    StockLogoSwitchListener(StockLogoShowSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * The same checkState is stored and passed to ShApplication.setTestMode. The broadcast carries
     * no extras, so receivers must read the new state themselves.
     */
    @Override
    public void onChanged(View v, boolean checkState) {
        AppPrefs.getPrefs().setShowStockLogo(checkState);
        ShApplication.setTestMode(checkState);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.cydavo.action.stock_style_switch"));
    }
}
