/*
 * Enumerates four indicator choices; declaration order fixes each constant's ordinal and the order
 * of values().
 */
package com.cydavo.app.entry.indicator;

public enum IndicatorType {
    VOLUME, MACD, KDJ, BOLL
}
