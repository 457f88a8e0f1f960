/*
 * Handles a one-entry option list: position 0 calls PortfolioActions.cancelOrder with the held
 * order's id and the stored title and content strings. Any other position does nothing.
 */
package com.cydavo.app.utils;

import android.app.Activity;

import com.cydavo.app.entry.TradeOrder2;

class SingleOptionShareHandler implements DialogUtils.OptionListener {
    private final Activity activity;
    private final TradeOrder2 stockQuote;
    private final String shareTitle;
    private final String shareContent;

    SingleOptionShareHandler(Activity activity, TradeOrder2 stockQuote,
            String shareTitle, String shareContent) {
        this.activity = activity;
        this.stockQuote = stockQuote;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    @Override
    public void onSelect(int option) {
        switch (option) {
            case 0:
                // stockQuote is first read here, at selection time, so a null order fails with
                // NullPointerException only when option 0 is chosen.
                PortfolioActions.cancelOrder(activity, stockQuote.id,
                        shareTitle, shareContent);
                break;
        }
    }
}
