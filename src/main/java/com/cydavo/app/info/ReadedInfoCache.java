/*
 * Tracks ids of read news in a set that CacheManager saves under one key, and a newly created set
 * is capped at 100. preload loads it on a background thread, markReaded loads it synchronously if
 * that load has not finished, and isReaded answers false until it is loaded. saveCache writes the
 * set out and drops it, so the next use reloads it.
 */
package com.cydavo.app.info;

import android.content.Context;

import com.cydavo.app.utils.CacheManager;
import com.cydavo.app.utils.LimitedLinkedHashSet;

class ReadedInfoCache {

	private static LimitedLinkedHashSet cache;

	static void preload(Context context) {
		if (cache == null) {
			new ReadedInfoLoader(context).start();
		}
	}

	static void markReaded(Context context, String newsId) {
		// load synchronously when the background preload has not finished yet
		if (cache == null) {
			new ReadedInfoLoader(context).run();
		}
		cache.add(newsId);
	}

	static boolean isReaded(Context context, String newsId) {
		// Gives false while the set is not loaded yet instead of waiting for it.
		return cache != null && cache.contains(newsId);
	}

	static void saveCache(Context context) {
		if (cache != null) {
			CacheManager
					.saveObject(context, cache, "readed_infos");
			// Clearing the field after saving makes the next access load it again from storage.
			cache = null;
		}
	}

	private static class ReadedInfoLoader extends Thread {
		Context context;

		ReadedInfoLoader(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			synchronized (this) {
				if (cache == null) {
					cache = (LimitedLinkedHashSet) CacheManager.loadObject(
							context, "readed_infos");
					// Nothing stored yet, so it starts a new empty set capped at 100 entries.
					if (cache == null) {
						LimitedLinkedHashSet cacheData = new LimitedLinkedHashSet();
						cacheData.setMaxSize(100);
						cache = cacheData;
					}
				}
			}
		}

	}

}
