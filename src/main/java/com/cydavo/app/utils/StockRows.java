package com.cydavo.app.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * List rows for grouped list adapters.
 */
public class StockRows {

    /** One row a stock, in the array's order. */
    public static ArrayList<Object> toRows(Object[] stocks) {
        // Copied into an ArrayList because Arrays.asList alone has a fixed size and would refuse
        // added rows.
        return new ArrayList<Object>(Arrays.asList(stocks));
    }
}
