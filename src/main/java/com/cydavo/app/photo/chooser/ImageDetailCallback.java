/*
 * Loader listener for single-folder thumbnails. It sets a decoded bitmap on the grid view still
 * tagged with its path, and skips failed decodes as well as cells that were scrolled away or
 * recycled for another path.
 */
package com.cydavo.app.photo.chooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageDetailCallback implements ImageLoader.ImageLoadListener {

	final ImageDetailAdapter adapter;

	ImageDetailCallback(ImageDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String path) {
		ImageView imgView = (ImageView) adapter.gridView
				.findViewWithTag(path);
		if (bitmap != null && imgView != null)
			imgView.setImageBitmap(bitmap);
	}
}
