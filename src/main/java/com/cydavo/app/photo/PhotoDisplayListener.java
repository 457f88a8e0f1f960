/*
 * Receives the outcome of PhotoActivity's full-image load and writes the result back into the
 * activity's shared fields.
 */
package com.cydavo.app.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.ImageInfo;

class PhotoDisplayListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final PhotoActivity activity;

    PhotoDisplayListener(PhotoActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * On success, the bitmap is kept for saving and the progress bar is hidden. Marking the load
     * finished lets taps close the viewer and allows the exit animation.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        activity.progressBar.setVisibility(View.GONE);
        activity.bitmap = loadedImage;
        activity.loadComplete = true;
        activity.loading = false;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        activity.progressBar.setVisibility(View.GONE);
        // On failure, loadComplete stays true only if the local preview already showed. If nothing
        // is on screen, a placeholder is set: the large avatar for AVATAR_HD, the article image
        // otherwise.
        activity.loadComplete = activity.imageLoaded;
        activity.loading = false;
        if (!activity.imageLoaded) {
            if (activity.imageType == ImageInfo.ImageType.AVATAR_HD) {
                activity.photoView.setImageResource(R.drawable.user_avatar_default_large);
            } else {
                activity.photoView.setImageResource(R.drawable.ic_article_default);
            }
        }
    }

}
