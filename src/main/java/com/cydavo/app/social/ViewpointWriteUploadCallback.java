/*
 * Passes an image upload result back to the write activity. Success stores the returned path and
 * queues background message 1048576. Failure sets hasPhoto true again and posts a failed bundle to
 * the UI as message 1048578.
 */
package com.cydavo.app.social;

import com.cydavo.app.utils.ImageUploader;

class ViewpointWriteUploadCallback implements ImageUploader.UploadCallback {

    final ViewpointWriteActivity activity;

    ViewpointWriteUploadCallback(ViewpointWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess(String picPath) {
        activity.hasPhoto = false;
        activity.picPath = picPath;
        activity.sendEmptyBackgroundMessage(1048576);
    }

    @Override
    public void onUploadFailed() {
        // On failure picPath is left as it was. Only hasPhoto and the posted error bundle change.
        activity.hasPhoto = true;
        ViewpointBundle bundle = new ViewpointBundle();
        bundle.setOk(false);
        bundle.setError("上传图片失败");
        activity.sendUiMessage(1048578, bundle);
    }
}
