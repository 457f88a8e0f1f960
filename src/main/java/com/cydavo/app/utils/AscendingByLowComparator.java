/*
 * Orders QuoteSnapshot objects by ascending low value. Passing any other type throws
 * ClassCastException.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.QuoteSnapshot;

import java.util.Comparator;

public class AscendingByLowComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        QuoteSnapshot snapshot = (QuoteSnapshot) object1;
        QuoteSnapshot snapshot2 = (QuoteSnapshot) object2;

        return this.compareByLow(snapshot, snapshot2);
    }

    /**
     * Plain three-way comparison: for example, lows of 9 and 10 give -1, and equal lows give 0.
     */
    public int compareByLow(QuoteSnapshot snapshot, QuoteSnapshot snapshot2) {
        int result;
        if (snapshot.low < snapshot2.low) {
            result = -1;
        } else if (snapshot.low > snapshot2.low) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
