/*
 * Five constants naming network kinds, WIFI through G2, plus UNKNOWN.
 */
package com.cydavo.common.download;

public enum NetworkType {
    WIFI, G4, G3, G2, UNKNOWN
}
