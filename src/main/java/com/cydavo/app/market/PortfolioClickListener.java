/*
 * Click handler for the portfolio screen that asks the activity to save, but only once its adapter
 * exists and the list is not flagged empty.
 */
package com.cydavo.app.market;

import android.view.View;

class PortfolioClickListener implements View.OnClickListener {
    final PortfolioActivity activity;

    PortfolioClickListener(PortfolioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.adapter != null && !this.activity.empty) {
            this.activity.save();
        }
    }
}
