/*
 * Maps photo view state changes to activity actions: state 2 finishes the activity, and state 1
 * starts the full-image load if no bitmap has been loaded yet.
 */
package com.cydavo.app.photo;

import com.cydavo.app.views.photoview.PhotoView;

class PhotoViewStateListener implements PhotoView.OnStateChangeListener {

    final PhotoActivity activity;

    PhotoViewStateListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 2) {
            activity.finish();
        } else if (state == 1 && activity.bitmap == null) {
            activity.loadImage();
        }
    }

}
