package com.cydavo.app.views.chart;

/**
 * Told the highest and lowest price of the bars a K-line chart shows, each time they change.
 */
public interface PriceRangeListener {
	/**
	 * The highest price comes first, then the lowest.
	 */
	void onPriceRangeChanged(float maxPrice, float minPrice);
}
