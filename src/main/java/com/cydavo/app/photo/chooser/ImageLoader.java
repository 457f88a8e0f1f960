/*
 * Process-wide singleton that decodes downsampled thumbnails on a fixed pool of three threads and
 * keeps them in an LRU memory cache sized to a quarter of the heap. loadBitmap returns a cached
 * bitmap at once or queues an ImageRequest. dispatchRequests starts as many queued requests as
 * there are idle core threads, newest first. Each finished request is reported through LoadHandler
 * on the thread that started it and triggers the next dispatch. pauseLoading and resumeLoading,
 * called from scroll listeners, make workers block in waitIfPaused before they decode.
 */
package com.cydavo.app.photo.chooser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageLoader {

	private static ImageLoader instance = new ImageLoader();
	private LruCache memoryCache = null;
	/**
	 * dispatchRequests compares the active thread count against this pool's core size of 3.
	 */
	private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newFixedThreadPool(3);
	/**
	 * Requests that are waiting or running, newest last; access is guarded by the list's own
	 * monitor.
	 */
	private ArrayList pendingRequests = new ArrayList();
	/**
	 * Requests whose decode has begun; startRequest skips any request already listed here.
	 */
	ArrayList loadingRequests = new ArrayList();
	/**
	 * Set while a dispatch cycle is active, so new requests only join the queue; cleared when the
	 * queue empties.
	 */
	private boolean paused = false;
	/**
	 * Set by pauseLoading during scrolls; while it is set, worker threads block on pauseLock.
	 */
	private final AtomicBoolean scrolling = new AtomicBoolean(false);
	private final Object pauseLock = new Object();

	public interface ImageLoadListener {
		void onImageLoaded(Bitmap bitmap, String path);
	}

	private ImageLoader() {
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Capacity is in kilobytes, matching BitmapLruCache.computeSize: a 256 MB heap gives
		// 262144 KB, so 65536 KB of bitmaps.
		int cacheSize = maxMemory / 4;
		this.memoryCache = new BitmapLruCache(this, cacheSize);
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Handles messages on the looper of the thread that created it and passes the decoded bitmap
	 * to the request's listener. If the request was collected the message is ignored; if only the
	 * loader was collected, the listener still runs.
	 */
	static class LoadHandler extends Handler {
		private final WeakReference loaderRef;
		private final WeakReference requestRef;

		public LoadHandler(ImageLoader loader, ImageRequest request) {
			this.loaderRef = new WeakReference(loader);
			this.requestRef = new WeakReference(request);
		}

		@Override
		public void handleMessage(Message msg) {
			ImageRequest request = (ImageRequest) this.requestRef.get();
			if (request != null) {
				ImageLoader loader = (ImageLoader) this.loaderRef.get();
				if (loader != null)
					loader.onRequestFinished(request);
				request.getListener().onImageLoaded((Bitmap) msg.obj,
						request.getPath());
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Bitmap loadBitmap(String path, Point size, ImageLoadListener listener) {
		Bitmap bitmap = getCachedBitmap(path);
		if (bitmap == null) {
			// On a miss the caller gets null, and the listener is called later from LoadHandler.
			enqueueRequest(new ImageRequest(path, size, listener));
		}
		return bitmap;
	}

	private void enqueueRequest(ImageRequest request) {
		if ((request == null) || (TextUtils.isEmpty(request.getPath()))) {
			return;
		}
		synchronized (this.pendingRequests) {
			// Remove-then-add moves a repeated path to the end, so the most recently requested
			// path starts first; requests are equal by path.
			this.pendingRequests.remove(request);
			this.pendingRequests.add(request);
		}

		if (!this.paused)
			dispatchRequests();
	}

	private void onRequestFinished(ImageRequest request) {
		if ((request == null) || (TextUtils.isEmpty(request.getPath()))) {
			return;
		}

		synchronized (this.pendingRequests) {
			this.pendingRequests.remove(request);

			// Each completion dispatches again while requests remain, which keeps the pool busy.
			if (this.pendingRequests.size() > 0)
				dispatchRequests();
			else {
				this.paused = false;
			}
		}
	}

	private void dispatchRequests() {
		this.paused = true;

		// Only idle core threads are filled: with 1 of 3 threads active, count is 2.
		if (this.executor.getActiveCount() < this.executor.getCorePoolSize()) {
			int count = this.executor.getCorePoolSize()
					- this.executor.getActiveCount();
			synchronized (this.pendingRequests) {
				// When fewer requests are pending than there are free threads, all of them are
				// started.
				if (this.pendingRequests.size() < count) {
					for (ImageRequest request : (ArrayList<ImageRequest>) this.pendingRequests) {
						startRequest(request);
					}
				} else {
					// Newest requests are at the end of the list; start those first
					for (int i = this.pendingRequests.size() - 1; i >= this.pendingRequests
							.size() - count; i--) {
						// With 5 pending and count 2, indexes 4 and 3 are started.
						startRequest((ImageRequest) this.pendingRequests.get(i));
					}
				}
			}
		}
	}

	private void startRequest(ImageRequest request) {
		if (this.loadingRequests.contains(request))
			return;

		LoadHandler handler = new LoadHandler(this, request);
		this.executor.execute(new LoadRunnable(this, request, handler));
	}

	final void putBitmap(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, so the first decode of a path stays cached.
		if ((getCachedBitmap(key) == null) && (bitmap != null))
			synchronized (this.memoryCache) {
				this.memoryCache.put(key, bitmap);
			}
	}

	private Bitmap getCachedBitmap(String key) {
		synchronized (this.memoryCache) {
			Bitmap bitmap = null;
			// Re-inserting a hit marks it as most recently used.
			if ((bitmap = (Bitmap) this.memoryCache.get(key)) != null) {
				this.memoryCache.remove(key);
				this.memoryCache.put(key, bitmap);
			}
			return bitmap;
		}
	}

	final Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight,
			boolean preserveQuality) {
		Bitmap bitmap = null;

		File file = new File(path);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so the sample size is chosen without
			// allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);
			if (!(preserveQuality))
				options.inSampleSize += 1 + options.inSampleSize / 2;
			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and has no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(fis, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (Exception e) {
					}
			}
		}
		return bitmap;
	}

	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000x3000 image for a 360x450 cell gives ratios round(3000/450)=7 and
		// round(4000/360)=11, and the smaller, 7, is used. Since 12,000,000/49 ≈ 244,898 is under
		// the cap of 324,000, the factor stays 7.
		if ((height > reqHeight) || (width > reqWidth)) {
			int heightRatio = Math.round((float) height / reqHeight);
			int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			float totalPixels = width * height;
			float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// The factor is raised until the decoded pixel count is at most twice the requested
			// area.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	final void waitIfPaused() {
		// The lock is skipped when not scrolling. The re-check under the lock prevents a wait
		// after resumeLoading has already notified.
		if (this.scrolling.get()) {
			synchronized (this.pauseLock) {
				if (this.scrolling.get())
					try {
						// An interrupt ends the wait, and decoding continues.
						this.pauseLock.wait();
					} catch (InterruptedException e) {
					}
			}
		}
	}

	public void pauseLoading() {
		this.scrolling.set(true);
	}

	public void resumeLoading() {
		// The flag is cleared before notifying, so woken threads do not wait again.
		this.scrolling.set(false);
		synchronized (this.pauseLock) {
			this.pauseLock.notifyAll();
		}
	}
}
