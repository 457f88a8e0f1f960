/*
 * Maps a chosen option position to one of two calls on the captured stock. 0 calls
 * Navigator.openStockDetail with shareTitle, and 1 calls Navigator.openSell with shareContent. Any
 * other position is ignored. The same activity, stock and detail objects are reused for every
 * selection.
 */
package com.cydavo.app.utils;

import android.app.Activity;

import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.MarketInfo;

class TwoOptionShareHandler implements DialogUtils.OptionListener {
    private final Activity activity;
    private final MarketInfo stockInfo;
    private final CompetitionInfo2 stockDetail;
    private final String shareTitle;
    private final String shareContent;

    TwoOptionShareHandler(Activity activity, MarketInfo stockInfo,
            CompetitionInfo2 stockDetail, String shareTitle, String shareContent) {
        this.activity = activity;
        this.stockInfo = stockInfo;
        this.stockDetail = stockDetail;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
    }

    @Override
    public void onSelect(int option) {
        // When DialogItemClickListener drives this handler, option is the tapped row position.
        // Entry order in the list must match these case numbers.
        switch (option) {
            case 0:
                Navigator.openStockDetail(activity, stockInfo, stockDetail,
                        shareTitle);
                break;
            case 1:
                Navigator.openSell(activity, stockInfo, stockDetail,
                        shareContent);
                break;
        }
    }
}
