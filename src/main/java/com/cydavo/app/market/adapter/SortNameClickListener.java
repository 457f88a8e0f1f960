/*
 * Relays a tap on the sort header's name column to PortfolioAdapter's headerClickListener, passing
 * the tapped layout.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

class SortNameClickListener implements View.OnClickListener {

    final PortfolioAdapter adapter;

    SortNameClickListener(PortfolioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.headerClickListener.onClick(v);
    }

}
