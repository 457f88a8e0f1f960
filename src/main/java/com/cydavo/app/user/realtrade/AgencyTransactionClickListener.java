/*
 * Click handler for a dealer row's agency trading button. It opens the agency transaction screen
 * for the dealer given at construction, using the adapter's context.
 */
package com.cydavo.app.user.realtrade;

import android.view.View;

import com.cydavo.app.entry.TraderInfo;
import com.cydavo.app.utils.Navigator;

/**
 * <h3/> 代炒委托监听器 </h3>
 */
class AgencyTransactionClickListener implements View.OnClickListener {

    final SecuritiesDealerAdapter adapter;
    private final TraderInfo dealer;

    /**
     * constractor
     *
     * @param adapter
     * @param dealer
     */
    AgencyTransactionClickListener(SecuritiesDealerAdapter adapter, TraderInfo dealer) {
        super();
        this.adapter = adapter;
        this.dealer = dealer;
    }

    @Override
    public void onClick(View v) {
        // The context is read from the adapter when the click happens, not copied when the
        // listener is built.
        Navigator.openAgencyTransaction(adapter.context, dealer);
    }
}
