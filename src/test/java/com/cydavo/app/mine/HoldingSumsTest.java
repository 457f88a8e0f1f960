package com.cydavo.app.mine;

import static org.junit.Assert.assertEquals;

import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.WatchlistStock;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The holdings' sums shown in the simulated-trade header: market value (price times volume) and
 * gain (price minus the holding's trade price, times volume), skipping stocks without a holding.
 */
public class HoldingSumsTest {

    /**
     * A volume of 0 or less leaves hold null, so the stock has no holding.
     */
    private static WatchlistStock stock(float trade, float holdPrice, long volume) {
        WatchlistStock stock = new WatchlistStock();
        stock.trade = trade;
        if (volume > 0) {
            stock.hold = new StockHolding();
            stock.hold.price = holdPrice;
            stock.hold.volume = volume;
        }
        return stock;
    }

    private final UserSimulateTradeFragment fragment = new UserSimulateTradeFragment();

    /**
     * Market value 12 x 100 + 20 x 200 = 5200. Gain (12 - 10) x 100 + (20 - 25) x 200 = 200 - 1000
     * = -800.
     */
    private final ArrayList holdings = new ArrayList(Arrays.asList(
            stock(12f, 10f, 100), stock(20f, 25f, 200), stock(99f, 0f, 0)));

    @Test
    public void sumsLeaveOutStocksWithoutAHolding() {
        // the stock at 99 has no holding and counts in neither sum
        assertEquals(12f * 100 + 20f * 200, fragment.sumMarketValue(holdings), 1e-3f);
        assertEquals((12f - 10f) * 100 + (20f - 25f) * 200, fragment.sumProfit(holdings), 1e-3f);
        // A null list sums to 0 rather than throwing.
        assertEquals(0f, fragment.sumMarketValue(null), 0f);
        assertEquals(0f, fragment.sumProfit(null), 0f);
    }
}
