/*
 * LRU memory cache for decoded bitmaps keyed by file path, with its capacity counted in kilobytes.
 */
package com.cydavo.app.photo.chooser;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache {
	final ImageLoader loader;

	BitmapLruCache(ImageLoader loader, int size) {
		super(size);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return computeSize((String) key, (Bitmap) value);
	}

	protected int computeSize(String key, Bitmap bitmap) {
		// Kilobytes of pixel data, rounded down: a 200x300 ARGB bitmap has 800 row bytes, giving
		// 800*300/1024 = 234.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
