/*
 * Maps a chosen option position to one of three calls on the captured stock. 0 calls
 * Navigator.openStockDetail with shareTitle, 1 calls Navigator.openSell with shareContent, and 2
 * calls PortfolioActions.unfocusStock with imagePath. Other positions do nothing. The same
 * activity, stock and detail objects are reused for every selection.
 */
package com.cydavo.app.utils;

import android.app.Activity;

import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.MarketInfo;

class ThreeOptionAltShareHandler implements DialogUtils.OptionListener {
    private final Activity activity;
    private final MarketInfo stockInfo;
    private final CompetitionInfo2 stockDetail;
    private final String shareTitle;
    private final String shareContent;
    private final String imagePath;

    ThreeOptionAltShareHandler(Activity activity, MarketInfo stockInfo,
            CompetitionInfo2 stockDetail, String shareTitle,
            String shareContent, String imagePath) {
        this.activity = activity;
        this.stockInfo = stockInfo;
        this.stockDetail = stockDetail;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.imagePath = imagePath;
    }

    @Override
    public void onSelect(int option) {
        // When DialogItemClickListener drives this handler, option is the tapped row position.
        // Reordering the listed entries therefore means renumbering these cases.
        switch (option) {
            case 0:
                Navigator.openStockDetail(activity, stockInfo, stockDetail,
                        shareTitle);
                break;
            case 1:
                Navigator.openSell(activity, stockInfo, stockDetail,
                        shareContent);
                break;
            case 2:
                PortfolioActions.unfocusStock(activity, stockInfo, imagePath);
                break;
        }
    }
}
