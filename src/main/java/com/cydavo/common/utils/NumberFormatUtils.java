package com.cydavo.common.utils;

/**
 * The number and text formats under the names the chart and trade screens use; the rules live in
 * TextFormatUtils.
 */
public class NumberFormatUtils extends TextFormatUtils {

    public static boolean isEmpty(String text) {
        return isEmptyOrNull(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmptyOrNull(text);
    }

    /** A plain positive number such as "12" or "12.5". */
    public static boolean isNumber(String text) {
        return isDecimalNumber(text);
    }

    /** Whether the number has more than the given decimals, e.g. "1.234" has more than 2. */
    public static boolean hasMoreDecimals(String text, int places) {
        return isDecimalWithMinPlaces(text, places);
    }

    public static String formatTwoDecimals(double value) {
        return format2Decimals(value);
    }

    public static String formatThreeDecimals(double value) {
        return format3Decimals(value);
    }

    /** Three decimals below 1, two from 1 up. */
    public static String formatPrice(double value) {
        return formatAdaptive(value);
    }

    /** Index points: always two decimals. */
    public static String formatPriceFine(double value) {
        return format2Decimals(value);
    }

    /** Prices of quotes that use the compact format: always three decimals. */
    public static String formatCompactPrice(double value) {
        return format3Decimals(value);
    }

    public static String formatPlainPrice(double value) {
        return format2Decimals(value);
    }

    /** {number, unit}: "1.23" and "亿", "12.35" and "万", or the plain value and "". */
    public static String[] formatVolume(long volume) {
        return splitAmountUnit(volume);
    }

    public static String[] splitVolume(long volume) {
        return splitAmountUnit(volume);
    }
}
