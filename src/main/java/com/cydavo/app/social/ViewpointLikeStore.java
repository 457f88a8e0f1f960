/*
 * Keeps one process-wide set of liked viewpoint comments. It is loaded lazily from the cache entry
 * "viewpoint_comments_like" on the first call, or created empty when that entry is missing. Every
 * later call returns the same instance.
 */
package com.cydavo.app.social;

import android.content.Context;

import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.LimitedLinkedHashSet;

import java.util.HashSet;

/**
 * Cached set of liked viewpoint comments, limited to 100 entries.
 */
public class ViewpointLikeStore {
    private static LimitedLinkedHashSet likeCache;

    static HashSet getLikeSet(Context context) {
        if (likeCache == null) {
            // The cached object is cast straight to LimitedLinkedHashSet, so the stored entry must
            // be of that type.
            likeCache = (LimitedLinkedHashSet) CacheManager.loadObject(context,
                    "viewpoint_comments_like");
            if (likeCache == null) {
                likeCache = new LimitedLinkedHashSet();
                likeCache.setMaxSize(100);
            }
        }
        return likeCache;
    }
}
