/*
 * Checks the holding figures TradeHoldingStats derives from a trade history and a live quote. It
 * also checks those PositionStats derives from a simulated holding. Trade times are set relative
 * to the clock, so the days-held figure stays 3 on any day the test runs.
 */
package com.cydavo.app.utils;

import static org.junit.Assert.assertEquals;

import com.cydavo.app.entry.StockHolding;
import com.cydavo.app.entry.Trade;
import com.cydavo.app.entry.WatchlistStock;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TradeHoldingStatsTest {

    /**
     * Local time moved back by whole days, in the text form the trades carry.
     */
    private static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * trade is the last price and pricechange today's change per share. Market value multiplies
     * the change by the shares held: 0.5 × 150 = 75.
     */
    private static WatchlistStock quote(float trade, float change) {
        WatchlistStock stock = new WatchlistStock();
        stock.trade = trade;
        stock.pricechange = change;
        return stock;
    }

    @Test
    public void realTradesGiveWeightedCostAndTotalGain() {
        // Fees are per mille: a 1‰ fee raises a buy's cost and lowers a sale's proceeds.
        Trade[] trades = {
                new Trade(10f, 0, 100, 1f, daysAgo(3)),
                new Trade(12f, 0, 100, 1f, daysAgo(2)),
                new Trade(13f, 1, 50, 1f, daysAgo(1)),
        };
        // Two buys of 100 and one sale of 50, each with a 1‰ fee, leave 150 shares.
        TradeHoldingStats stats = new TradeHoldingStats(quote(14f, 0.5f), trades);
        stats.updateMetrics();

        // Counted from the earliest trade, three days ago.
        assertEquals(3, stats.getDaysHeld());
        assertEquals(150, stats.getQuantity());
        // (10 * 1.001 * 100 + 12 * 1.001 * 100) / 200; a sale leaves the cost unchanged.
        assertEquals(11.011f, stats.getCostPrice(), 1e-4f);
        assertEquals(14f - 11.011f, stats.getPriceGap(), 1e-4f);
        assertEquals(14f / 11.011f - 1, stats.getReturnRate(), 1e-5f);
        // 14 × 150 = 2100.
        assertEquals(2100f, stats.getPositionValue(), 1e-3f);
        assertEquals((14f - 11.011f) * 150, stats.getProfit(), 1e-2f);
        // Today's change on the shares held.
        assertEquals(75f, stats.getMarketValue(), 1e-4f);
        // Sale proceeds minus what the buys cost, plus the value of the remaining shares.
        assertEquals(-1001f - 1201.2f + 649.35f + 2100f, stats.getTotalGain(), 1e-2f);
    }

    @Test
    public void simulatedPositionUsesItsHolding() {
        WatchlistStock stock = quote(11f, -0.2f);
        stock.hold = new StockHolding();
        stock.hold.volume = 300;
        stock.hold.price = 10f;
        PositionStats stats = new PositionStats(stock);
        stats.updateMetrics();
        // (11 − 10) × 300 = 300 profit; −0.2 × 300 = −60 today.
        assertEquals(300f, stats.getProfit(), 1e-4f);
        assertEquals(-60f, stats.getMarketValue(), 1e-4f);
        // calcValue is volume × price, and relativeChange is (11 − 10) / 10.
        assertEquals(3750f, PositionStats.calcValue(300, 12.5f), 1e-4f);
        assertEquals(0.1f, PositionStats.relativeChange(11f, 10f), 1e-6f);
    }
}
