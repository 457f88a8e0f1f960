/*
 * Click handler that shows the loading dialog and then asks the stock stat activity to reload its
 * list; handleUiMessage there hides the dialog again.
 */
package com.cydavo.app.stock.statlist;

import android.view.View;

import com.cydavo.R;

class StatActivityReloadListener implements View.OnClickListener {
    final StockStatActivity activity;

    StatActivityReloadListener(StockStatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLoadingDlg(R.string.loading);
        activity.loadData();
    }
}
