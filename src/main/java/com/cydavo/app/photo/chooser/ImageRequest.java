/*
 * Describes one thumbnail load: the file path, the target size and the listener to notify.
 * Requests are equal when their paths are equal, which lets ImageLoader's lists replace or skip
 * duplicates by path.
 */
package com.cydavo.app.photo.chooser;

import android.graphics.Point;

public class ImageRequest {
	private String path = "";
	private Point size = null;
	private ImageLoader.ImageLoadListener listener = null;

	public ImageRequest(String path, Point size, ImageLoader.ImageLoadListener listener) {
		this.path = path;
		this.size = size;
		this.listener = listener;
	}

	public String getPath() {
		return path;
	}

	public Point getSize() {
		return size;
	}

	public ImageLoader.ImageLoadListener getListener() {
		return listener;
	}

	@Override
	public boolean equals(Object obj) {
		if (this != obj)
			if (obj == null)
				return false;
			else if (getClass() != obj.getClass())
				return false;
			else {
				if (!this.path.equals(((ImageRequest) obj).path))
					return false;
			}
		return true;
	}

	@Override
	public String toString() {
		return "ImageRequest [mPath=" + path + ", mSize=" + size;
	}
}
