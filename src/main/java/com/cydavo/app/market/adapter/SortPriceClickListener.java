/*
 * Relays a tap on the sort header's price column to PortfolioAdapter's headerClickListener,
 * passing the tapped layout view.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

class SortPriceClickListener implements View.OnClickListener {

    final PortfolioAdapter adapter;

    SortPriceClickListener(PortfolioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.headerClickListener.onClick(v);
    }

}
