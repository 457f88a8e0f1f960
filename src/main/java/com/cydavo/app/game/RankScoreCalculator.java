/*
 * Computes trading returns from closing prices, where each buy or sell operation points into the
 * quote array by index.
 */
package com.cydavo.app.game;

import com.cydavo.app.entry.QuoteSnapshot;
import com.cydavo.app.entry.chartdata.TradeInfo;

import java.util.List;

public class RankScoreCalculator {
    /**
     * Multiplies together the return of each buy-sell pair, and also the open position up to
     * nowIndex when the last operation is a buy. For example, buy at 10, sell at 12, then buy at 5
     * with a close of 6 now, gives 1.2 * 1.2 - 1 = 0.44. Returns 0 unless the first operation
     * comes before nowIndex.
     */
    public static float calcCumulativeReturn(QuoteSnapshot[] quote, List<TradeInfo> operations, int nowIndex) {
        if (isEmptyList(operations)) {
            return 0.0F;
        }
        if (operations.get(0).index < nowIndex) {
            float result = 1.0F;
            float buyPrice = 0.0F;
            int n = operations.size();
            TradeInfo op = null;
            for (int index = 0; index < n; index++) {
                op = operations.get(index);
                if (op.buy) {
                    buyPrice = quote[op.index].close;
                } else {
                    result *= (quote[op.index].close - buyPrice) / buyPrice + 1;
                }
            }
            op = operations.get(operations.size() - 1);
            if (op.buy) {
                result *= (quote[nowIndex].close - buyPrice) / buyPrice + 1;
            }
            return result - 1.0F;
        } else {
            return 0.0F;
        }
    }

    /**
     * Return of the position still open, counted only when the last operation is a buy before
     * nowIndex; for example, bought at 8 and now at 10 gives 0.25, and any other case gives 0.
     */
    public static float calcLatestReturn(QuoteSnapshot[] quote, List<TradeInfo> operations, int nowIndex) {
        if (isEmptyList(operations)) {
            return 0.0F;
        }
        float result = 0.0F;
        TradeInfo op = operations.get(operations.size() - 1);
        if (op.index < nowIndex) {
            if (op.buy) {
                result = (quote[nowIndex].close - quote[op.index].close) / quote[op.index].close;
            }
        }
        return result;
    }

    private static boolean isEmptyList(List<TradeInfo> list) {
        return list == null || list.size() == 0;
    }
}
