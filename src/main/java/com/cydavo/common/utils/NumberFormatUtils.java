package com.cydavo.common.utils;

/**
 * The text checks under the name some screens use; the rules live in TextFormatUtils.
 */
public class NumberFormatUtils extends TextFormatUtils {

    /** Null, "", and the text "null" count as empty. */
    public static boolean isEmpty(String text) {
        // A second name for isEmptyOrNull only.
        return isEmptyOrNull(text);
    }
}
