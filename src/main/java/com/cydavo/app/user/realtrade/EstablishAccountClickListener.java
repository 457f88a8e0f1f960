/*
 * Click handler for a dealer row's online account button. It opens online account opening for the
 * dealer given at construction, using the adapter's context.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.utils.Navigator;

/**
 * <h3/> 在线开户监听器</h3>
 */
class EstablishAccountClickListener implements View.OnClickListener {
    private final TraderInfo dealer;
    final SecuritiesDealerAdapter adapter;

    /**
     * constractor
     *
     * @param adapter
     * @param dealer
     */
    EstablishAccountClickListener(SecuritiesDealerAdapter adapter, TraderInfo dealer) {
        super();
        this.adapter = adapter;
        this.dealer = dealer;
    }

    @Override
    public void onClick(View v) {
        // The dealer is fixed for each listener, and bindView creates a new listener on every
        // bind.
        Navigator.openAccountOnline(adapter.context, dealer);
    }
}
