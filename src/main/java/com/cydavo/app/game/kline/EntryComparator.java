/*
 * Sorts trade records in ascending order of their index field, through the raw Comparator
 * interface.
 */
package com.cydavo.app.game.kline;

import com.cydavo.app.entry.chartdata.TradeInfo;

import java.util.Comparator;

class EntryComparator implements Comparator {
    final KlineGameReplayActivity activity;

    EntryComparator(KlineGameReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Because the type is raw, an argument that is not a TradeInfo fails here with
        // ClassCastException.
        TradeInfo e1 = (TradeInfo) lhs;
        TradeInfo e2 = (TradeInfo) rhs;
        return compareByRank(e1, e2);
    }

    public int compareByRank(TradeInfo e1, TradeInfo e2) {
        // Integer.compare avoids the overflow a subtraction could hit. For example, indices 3 and
        // 7 give a negative result, so 3 sorts first.
        return Integer.compare(e1.index, e2.index);
    }
}
