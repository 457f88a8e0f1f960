package com.cydavo.app.utils;

import android.content.Context;

import java.io.Serializable;

/**
 * Keeps the set of liked comments under the name the live screen uses; the store is
 * CacheManager's.
 */
public class LikeCacheUtils extends CacheManager {

    /**
     * Passes straight to CacheManager.saveObject under fileName. The likes must be Serializable.
     */
    public static void save(Context context, Serializable likes, String fileName) {
        saveObject(context, likes, fileName);
    }
}
