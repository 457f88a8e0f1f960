/*
 * Process-wide singleton that keeps the user's portfolio symbols both as an ordered list and as
 * one comma-joined string. The constructor seeds both from a cached WatchlistOverview stored under
 * the current process name, and each later add, remove or setStockIds rebuilds the joined string
 * from the list so the two stay in step. containsStock checks the list, while getStockIds returns
 * the joined string.
 */
package com.cydavo.app.market;

import com.cydavo.app.api.model.market.WatchlistOverview;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class PortfolioStockManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PortfolioStockManager instance;

    private List<String> stockIds = new ArrayList<String>();
    /**
     * Cached join of stockIds, so readers get the string without rebuilding it; stays null if the
     * cache held no user list.
     */
    private String stockIdsJoined;

    public static PortfolioStockManager getInstance() {
        if (instance == null) {
            instance = new PortfolioStockManager();
        }
        return instance;
    }

    private PortfolioStockManager() {
        Object object = null;
        try {
            // Any exception while loading or casting the cached object, such as a stale or
            // unreadable entry, deletes that cache entry and leaves the lists empty.
            object = CacheManager.loadObject(ShApplication.getCurrentProcessName(),
                    "market_portfolio");
            if (object != null) {
                WatchlistOverview overview = (WatchlistOverview) object;
                loadFromCache(overview);
            }
        } catch (Exception e) {
            // 加载持久化对象失败，清空缓存
            CacheManager.removeObject(ShApplication.getCurrentProcessName(),
                    "market_portfolio");
        }
    }

    private void loadFromCache(WatchlistOverview overview) {
        stockIds.clear();
        // The local variable shadows the field; it stays null when the overview has no user list,
        // which then sets stockIdsJoined to null rather than an empty string.
        String stockIds = null;
        if (overview.getUserStockList() != null) {
            WatchlistStock[] userList = overview.getUserStockList();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < userList.length; i++) {
                this.stockIds.add(userList[i].symbol);
                // The comma goes after every symbol but the last, so symbols A and B give "A,B",
                // and an empty array gives "".
                if (i == userList.length - 1) {
                    builder.append(userList[i].symbol);
                } else {
                    builder.append(userList[i].symbol).append(",");
                }
            }
            stockIds = builder.toString();
        }
        this.stockIdsJoined = stockIds;
    }

    synchronized public void addStock(MarketInfo stockInfo) {
        // New symbols go to the front; nothing checks for duplicates, so adding a present symbol
        // twice lists it twice.
        stockIds.add(0, stockInfo.symbol);
        stockIdsJoined = joinStockIds();
    }

    synchronized public void removeStock(MarketInfo stockInfo) {
        // List.remove(Object) drops only the first matching symbol.
        stockIds.remove(stockInfo.symbol);
        stockIdsJoined = joinStockIds();
    }

    synchronized private String joinStockIds() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int s = stockIds.size();
        for (; i < s; i++) {
            // Same join rule as loadFromCache: three ids X, Y, Z give "X,Y,Z", and an empty list
            // gives "".
            if (i == s - 1) {
                builder.append(stockIds.get(i));
            } else {
                builder.append(stockIds.get(i)).append(",");
            }
        }
        return builder.toString();
    }

    public boolean containsStock(MarketInfo stockInfo) {
        return stockIds.contains(stockInfo.symbol);
    }

    public synchronized String getStockIds() {
        return stockIdsJoined;
    }

    /**
     * Replaces the list and joined string together in one pass, using the same comma rule as
     * joinStockIds.
     */
    public void setStockIds(String[] stockIds) {
        this.stockIds.clear();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < stockIds.length; i++) {
            this.stockIds.add(stockIds[i]);
            if (i == stockIds.length - 1) {
                builder.append(stockIds[i]);
            } else {
                builder.append(stockIds[i]).append(",");
            }
        }
        this.stockIdsJoined = builder.toString();
    }
}
