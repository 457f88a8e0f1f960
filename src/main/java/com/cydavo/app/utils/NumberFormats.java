package com.cydavo.app.utils;

/**
 * The number formats under the name some screens use; the rules live in
 * com.cydavo.app.utils.number.NumberFormatter.
 */
public class NumberFormats extends com.cydavo.app.utils.number.NumberFormatter {

    /** Reached as NumberFormats.NumberFormatter by the chart views. */
    public static class NumberFormatter extends com.cydavo.app.utils.number.NumberFormatter {
    }
}
