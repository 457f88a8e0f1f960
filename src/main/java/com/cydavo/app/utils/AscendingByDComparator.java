package com.cydavo.app.utils;

/**
 * Orders quote snapshots by their low, under the name the history screen uses.
 */
public class AscendingByDComparator extends AscendingByLowComparator {
}
