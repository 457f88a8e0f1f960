/*
 * Tests RankScoreCalculator's two scoring functions on four fixed closes (10, 11, 12, 9.9) and
 * hand-built trades. calcCumulativeReturn must multiply the ratio of each closed buy/sell pair
 * with the open buy's ratio at the scoring index, then subtract 1. calcLatestReturn must count
 * only a buy still open at that index.
 */
package com.cydavo.app.game;

import static org.junit.Assert.assertEquals;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.chartdata.TradeInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The K-line game's scoring: the compounded return of a player's trades and the return of the
 * position still open.
 */
public class RankScoreCalculatorTest {

    /**
     * Each quote carries only a close price, and its position in the arguments is the index a
     * trade refers to: index 2 is the 12 close.
     */
    private static QuoteSnapshot[] closes(float... values) {
        QuoteSnapshot[] quotes = new QuoteSnapshot[values.length];
        for (int i = 0; i < values.length; i++) {
            quotes[i] = new QuoteSnapshot();
            quotes[i].close = values[i];
        }
        return quotes;
    }

    /**
     * These calculations read nothing from a trade but its side and the quote index it was made
     * at.
     */
    private static TradeInfo trade(boolean buy, int index) {
        TradeInfo trade = new TradeInfo();
        trade.buy = buy;
        trade.index = index;
        return trade;
    }

    /**
     * Every call below scores at index 3 (9.9), which is below the 12 paid at index 2, so the open
     * position shows a loss.
     */
    private final QuoteSnapshot[] quotes = closes(10f, 11f, 12f, 9.9f);

    @Test
    public void cumulativeReturnCompoundsRoundTripsAndValuesTheOpenPosition() {
        // The trades buy at 10, sell at 11, and buy again at 12; the last buy is never sold.
        List<TradeInfo> ops = Arrays.asList(trade(true, 0), trade(false, 1), trade(true, 2));
        // 10 -> 11 gives 1.1, then the open buy at 12 is worth 9.9 at index 3: 1.1 * 9.9 / 12.
        assertEquals(1.1f * 9.9f / 12f - 1f, RankScoreCalculator.calcCumulativeReturn(quotes, ops, 3), 1e-5f);
        // Closed round trips only: 10 -> 11.
        assertEquals(0.1f, RankScoreCalculator.calcCumulativeReturn(quotes, ops.subList(0, 2), 3), 1e-5f);
    }

    @Test
    public void cumulativeReturnIsZeroWithoutTradesOrBeforeTheFirstOne() {
        // Null and an empty list are both expected to give exactly zero, with no tolerance.
        assertEquals(0f, RankScoreCalculator.calcCumulativeReturn(quotes, null, 3), 0f);
        assertEquals(0f, RankScoreCalculator.calcCumulativeReturn(quotes, new ArrayList<TradeInfo>(), 3), 0f);
        // A buy made on the scoring index itself adds nothing, because 9.9 is valued against 9.9.
        assertEquals(0f, RankScoreCalculator.calcCumulativeReturn(quotes, Arrays.asList(trade(true, 3)), 3), 0f);
    }

    @Test
    public void latestReturnCountsOnlyAnOpenBuy() {
        // The open buy is 12 valued at 9.9, so (9.9 - 12) / 12 = -0.175. The closed 10 -> 11 pair
        // plays no part here.
        assertEquals((9.9f - 12f) / 12f,
                RankScoreCalculator.calcLatestReturn(quotes, Arrays.asList(trade(true, 0), trade(false, 1), trade(true, 2)), 3), 1e-5f);
        // When the last trade is a sell, nothing is held, so the result is 0 even though the
        // closed pair gained 10%.
        assertEquals(0f, RankScoreCalculator.calcLatestReturn(quotes, Arrays.asList(trade(true, 0), trade(false, 1)), 3), 0f);
        assertEquals(0f, RankScoreCalculator.calcLatestReturn(quotes, Arrays.asList(trade(true, 3)), 3), 0f);
    }
}
