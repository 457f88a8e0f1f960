/*
 * Relays a tap on the attention header's delete icon to the PortfolioAdapter's
 * headerClickListener, passing the tapped view along.
 */
package com.cydavo.app.market.adapter;

import android.view.View;

class AttentionDeleteClickListener implements View.OnClickListener {

    final PortfolioAdapter adapter;

    AttentionDeleteClickListener(PortfolioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.headerClickListener.onClick(v);
    }

}
