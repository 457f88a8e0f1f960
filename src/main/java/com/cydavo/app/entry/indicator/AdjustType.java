package com.cydavo.app.entry.indicator;

/**
 * Price adjustment modes; anything stored by ordinal changes meaning if these are reordered.
 */
public enum AdjustType {
    XR, // 除权
    BEFORE_RR, // 前复权
    AFTER_RR // 后复权
}
