/*
 * Passes an image upload result back to the write activity. Success stores the returned path and
 * queues background message 1048576. Failure sets hasPhoto true again and posts a failed bundle to
 * the UI as message 1048578.
 */
package com.cydavo.app.social;

import com.cydavo.app.utils.ImageUploader;

class CommonWriteUploadCallback implements ImageUploader.UploadCallback {

    final CommonWriteActivity activity;

    CommonWriteUploadCallback(CommonWriteActivity activity) {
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
        // On failure picPath is not touched, so it keeps whatever value it had before.
        activity.hasPhoto = true;
        ViewpointBundle bundle = new ViewpointBundle();
        bundle.setOk(false);
        bundle.setError("上传图片失败");
        activity.sendUiMessage(1048578, bundle);
    }
}
