/*
 * Handles the local preview load started in PhotoActivity.onCreate, choosing when the full image
 * is fetched.
 */
package com.cydavo.app.photo;

import android.graphics.Bitmap;
import android.view.View;

class PhotoPreloadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final PhotoActivity activity;

    PhotoPreloadListener(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        // A loaded preview counts as a shown image. Without source bounds, the full image is
        // fetched right away. With bounds, the fetch is left to PhotoViewStateListener, which
        // calls loadImage on state 1 while no bitmap exists.
        activity.loadComplete = true;
        activity.imageLoaded = true;
        if (!activity.hasOriginalBounds) {
            //再去加载大图
            activity.loadImage();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        //加载大图
        activity.loadComplete = false;
        activity.loadImage();
    }

}
