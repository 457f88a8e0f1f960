/*
 * Small numeric helpers for rounding, flooring to a multiple, and parsing strings that yield 0
 * instead of throwing on null or bad input.
 */
package com.cydavo.app.utils;

public class NumberUtils {
    
    public static long roundToLong(float value) {
        // Rounds half away from zero: 2.5 gives 3, and -2.5 gives -3.
        return value > 0 ? (long)(value + 0.5) : (long)(value - 0.5);
    }
    
    public static int floorToMultiple(float value, int multiple) {
        // Floors toward negative infinity: (17.3, 5) gives 15, and (-2, 5) gives -5. A multiple of
        // 0 yields 0, through NaN.
        return (int)(Math.floor(value / multiple) * multiple);
    }
    
    public static float parseFloatSafe(String value) {
        float f = 0;
        try {
            f = Float.valueOf(value);
        } catch (Exception e) {
            
        }
        return f;
    }
    
    public static long parseLongSafe(String value) {
        long l = 0;
        try {
            l = Long.valueOf(value);
        } catch (Exception e) {
            
        }
        return l;
    }
}
