/*
 * Loader listener for folder thumbnails. It finds the grid view currently tagged with the loaded
 * path and sets the bitmap, and does nothing when decoding failed or no cell carries that path
 * anymore.
 */
package com.cydavo.app.photo.chooser;

import android.graphics.Bitmap;
import android.widget.ImageView;

class GroupImageCallback implements ImageLoader.ImageLoadListener {

	final GroupAdapter adapter;

	GroupImageCallback(GroupAdapter adapter) {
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
