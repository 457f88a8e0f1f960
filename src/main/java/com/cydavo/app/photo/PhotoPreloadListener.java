package com.cydavo.app.photo;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Handles the local preview load; on success or failure it may move on to the full image.
 */
class PhotoPreloadListener extends com.d.a.b.f.d_2 {

    final PhotoActivity activity;

    PhotoPreloadListener(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        activity.loadComplete = true;
        activity.imageLoaded = true;
        // With enter bounds the full load is left to the state listener after the animation;
        // without them it starts here.
        if (!activity.hasOriginalBounds) {
            //再去加载大图
            activity.loadImage();
        }
    }

    @Override
    public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) {
        super.a(imageUri, view, failReason);
        //加载大图
        activity.loadComplete = false;
        activity.loadImage();
    }

}
