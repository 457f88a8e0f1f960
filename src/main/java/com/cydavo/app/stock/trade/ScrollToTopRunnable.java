/*
 * Runnable that, when run, scrolls the activity's scroll view back to position (0, 0).
 */
package com.cydavo.app.stock.trade;

class ScrollToTopRunnable implements Runnable {
    final BaseStockTradeActivity activity;

    ScrollToTopRunnable(BaseStockTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }
}
