/*
 * Orders MarketSummary objects by changePercent: ascending by default, descending after
 * setDescending(true). Equal values compare as 0.
 */
package com.cydavo.app.utils.number;

import com.cydavo.app.entry.MarketSummary;

import java.util.Comparator;

public class ByCountComparator implements Comparator{

	private boolean descending;

	@Override
	public int compare(Object lhs, Object rhs) {
		// Any argument that is not a MarketSummary throws ClassCastException.
		return compareCount((MarketSummary) lhs, (MarketSummary) rhs);
	}

	public void setDescending(boolean descending) {
		this.descending = descending;
	}

	public int compareCount(MarketSummary lhs, MarketSummary rhs) {
		int result = 0;
		if (descending) {
			// Example: lhs 1.5 and rhs 3.0 give 1 when descending, so rhs sorts first. Ascending
			// gives -1, so lhs sorts first.
			if (lhs.changePercent != rhs.changePercent) {
				result = rhs.changePercent > lhs.changePercent ? 1 : -1;
			}
		} else if (lhs.changePercent != rhs.changePercent) {
			result = lhs.changePercent > rhs.changePercent ? 1 : -1;
		}
		return result;
	}

}
