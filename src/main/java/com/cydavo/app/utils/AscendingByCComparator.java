package com.cydavo.app.utils;

/**
 * Orders quote snapshots by their high, under the name the history screen uses.
 */
public class AscendingByCComparator extends AscendingByHighComparator {
}
