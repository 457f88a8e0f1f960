/*
 * Static float helpers for ratios and quantity-scaled amounts.
 */
package com.cydavo.app.utils;

public class FloatMath {
	
	/**
	 * Returns a divided by the gap b − a, or 0 when the gap is zero; a=2, b=6 gives 0.5.
	 */
	public static float divideByDiff(float a, float b) {
		return (b - a) != 0 ? (a / (b - a)) : 0;
	}
	
	public static float diffTimesQuantity(float a, float b, long quantity) {
		return (a - b) * quantity;
	}
	
	public static float relativeChange(float a, float b) {
		return a / b - 1;
	}
	
	public static float scaleByQuantity(float price, long volume) {
		return volume * price;
	}
}
