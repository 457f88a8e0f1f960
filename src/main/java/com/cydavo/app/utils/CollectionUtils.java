/*
 * Helpers that build a raw ArrayList from varargs and join two object arrays.
 */
package com.cydavo.app.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CollectionUtils {

    @SuppressWarnings("rawtypes")
    public static ArrayList newArrayList(final Object... objs) {
        // Reserves about 10% plus 5 spare slots in integer arithmetic: 3 items give 3*110/100+5 =
        // 8.
        final int capacity = objs.length * 110 / 100 + 5;
        final ArrayList real_list = new ArrayList(capacity);
        Collections.addAll(real_list, objs);
        return real_list;
    }

    public static Object[] concatArrays(Object[] a1, Object[] a2) {
        // The result keeps a1's runtime array type, so elements of a2 that do not fit that type
        // throw ArrayStoreException.
        Object[] aRet = Arrays.copyOf(a1, a1.length + a2.length);
        System.arraycopy(a2, 0, aRet, a1.length, a2.length);

        return aRet;
    }
}
