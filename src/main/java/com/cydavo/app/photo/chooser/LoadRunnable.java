/*
 * Worker job for one ImageRequest. It waits while loading is paused, decodes the file at the
 * request's size, posts the bitmap (null on failure) to the request's LoadHandler, and then caches
 * it.
 */
package com.cydavo.app.photo.chooser;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Message;

import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.ImageSizeUtils;

class LoadRunnable implements Runnable {
	final ImageLoader loader;
	private final ImageRequest request;
	private final ImageLoader.LoadHandler handler;

	LoadRunnable(ImageLoader loader, ImageRequest request,
			ImageLoader.LoadHandler handler) {
		this.loader = loader;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.loader.waitIfPaused();
		// Listed as in progress, so startRequest skips further starts of this path.
		this.loader.loadingRequests.add(this.request);
		Point maxSize = this.request.getSize();
		// Fall back to a default size when the request carries none
		if (maxSize == null || maxSize.x == 0 || maxSize.y == 0)
			maxSize = ImageSizeUtils.getDefaultSize(ShApplication
					.getCurrentProcessName());
		Bitmap bitmap = this.loader.decodeSampledBitmap(
				this.request.getPath(), maxSize.x,
				maxSize.y, false);

		// The message is posted before caching, so the listener may run before putBitmap stores
		// the bitmap.
		Message message = this.handler.obtainMessage();
		message.obj = bitmap;
		this.handler.sendMessage(message);

		this.loader.loadingRequests.remove(this.request);
		// putBitmap does not cache the null bitmap of a failed decode.
		this.loader.putBitmap(this.request.getPath(), bitmap);
	}
}
