package com.cydavo.app.utils;

/**
 * Request parameter values.
 */
public class ParamUtils {

    /** The API's flags are "1" and "0". */
    public static String fromBoolean(boolean value) {
        // true gives "1" and false gives "0"; no other value is ever sent.
        return value ? "1" : "0";
    }
}
