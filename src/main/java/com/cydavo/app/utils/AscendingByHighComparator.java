/*
 * Orders QuoteSnapshot objects by ascending high value. Passing any other type throws
 * ClassCastException.
 */
package com.cydavo.app.utils;

import com.cydavo.app.entry.QuoteSnapshot;

import java.util.Comparator;

public class AscendingByHighComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		QuoteSnapshot snapshot = (QuoteSnapshot) object1;
		QuoteSnapshot snapshot2 = (QuoteSnapshot) object2;		
		
		return this.compareByHigh(snapshot, snapshot2);
	}
	
    /**
     * Returns -1, 1 or 0 by plain comparison, so equal highs keep their relative order under a
     * stable sort.
     */
    public int compareByHigh(QuoteSnapshot snapshot, QuoteSnapshot snapshot2) {
    	int result;
        if (snapshot.high < snapshot2.high) {
			result = -1;
		} else if (snapshot.high > snapshot2.high) {
			result = 1;
		} else {
			result = 0;
		}
        return result;
    }

}
