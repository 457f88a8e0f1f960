/*
 * Static lookup tables for the ranked stock lists. buildListInfo turns a market and list group
 * into the request URL plus title resource, and getStockClass picks the class each list's entries
 * are parsed into.
 */
package com.cydavo.app.market;

import com.cydavo.R;
import com.cydavo.app.entry.PageLink;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.entry.holding.BuyStat;
import com.cydavo.app.entry.holding.ExchangeStat;
import com.cydavo.app.entry.holding.HoldingStat;
import com.cydavo.app.entry.holding.PortfolioSummary;
import com.cydavo.app.entry.holding.SearchStat;
import com.cydavo.app.entry.holding.WaveStat;
import com.cydavo.app.utils.ApiUrls;

public class StockListQuery {

    /**
     * Market 0 passes "china" and market 1 passes "hk" for groups 0 to 3, and groups 4 to 7 pass
     * the market number straight through. Groups 9 and 10 ignore the market. An unmatched
     * combination keeps url null, so market 1 with group 2 gives a null URL with the turnover
     * title, and a group such as 8 gives a null URL and title 0.
     */
    public static PageLink buildListInfo(int market, int group) {
        String url = null;
        int title = 0;
        switch (group) {
            case 0:
                if (market == 0) {
                    url = ApiUrls.indexTop50Url("china");
                } else if (market == 1) {
                    url = ApiUrls.indexTop50Url("hk");
                }
                title = R.string.up_list;
                break;
            case 1:
                if (market == 0) {
                    url = ApiUrls.indexLow50Url("china");
                } else if (market == 1) {
                    url = ApiUrls.indexLow50Url("hk");
                }
                title = R.string.low_list;
                break;
            case 2:
                if (market == 0) {
                    url = ApiUrls
                            .indexTurnoverTop50Url("china");
                }
                title = R.string.turn_over_rate_list;
                break;
            case 3:
                if (market == 0) {
                    url = ApiUrls.indexAmplitudeTop50Url("china");
                } else if (market == 1) {
                    url = ApiUrls.indexAmplitudeTop50Url("hk");
                }
                title = R.string.amplitude_list;
                break;
            case 4:
                title = R.string.high_earn;
                url = ApiUrls.stockHighEarnUrl(market);
                break;
            case 5:
                title = R.string.high_hold;
                url = ApiUrls.stockHighHoldUrl(market);
                break;
            case 6:
                title = R.string.hot_buy;
                url = ApiUrls.stockHotBuyUrl(market);
                break;
            case 7:
                title = R.string.hot_search;
                url = ApiUrls.stockHotSearchUrl(market);
                break;
            case 9:
                url = ApiUrls.usCnTop50Url();
                title = R.string.china_concept_stock;
                break;
            case 10:
                url = ApiUrls.usNetTop50Url();
                title = R.string.usa_tech_stock;
                break;
        }

        return new PageLink(url, title);
    }

    /**
     * Positions 0 and 1 and any unmatched value parse as WatchlistStock, and positions 2 to 7 each
     * have their own model class.
     */
    public static Class getStockClass(int menuPosition) {
        // 按榜单类型返回条目的解析类
        Class cls = null;
        switch (menuPosition) {
            case 0:
            case 1:
                cls = WatchlistStock.class;
                break;
            case 2:
                cls = ExchangeStat.class;
                break;
            case 3:
                cls = WaveStat.class;
                break;
            case 4:
                cls = PortfolioSummary.class;
                break;
            case 5:
                cls = HoldingStat.class;
                break;
            case 6:
                cls = BuyStat.class;
                break;
            case 7:
                cls = SearchStat.class;
                break;
            default:
                cls = WatchlistStock.class;
                break;
        }

        return cls;
    }

}
