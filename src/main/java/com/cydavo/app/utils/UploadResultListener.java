/*
 * Completion handler for an upload started by ImageUploader. On success it reports urlPrefix + key
 * + a "?WxH" suffix; otherwise it reports failure. In both cases it deletes the temp file when
 * that was the file uploaded.
 */
package com.cydavo.app.utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.cydavo.common.utils.FileUtils;

import org.json.JSONObject;

class UploadResultListener implements UpCompletionHandler {

    private final ImageUploader.UploadCallback callback;
    private final String filePath;
    private final String urlPrefix;
    private final String tempPath;

    UploadResultListener(ImageUploader.UploadCallback callback, String filePath,
            String urlPrefix, String tempPath) {
        this.callback = callback;
        this.filePath = filePath;
        this.urlPrefix = urlPrefix;
        this.tempPath = tempPath;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject resp) {
        if (info != null && info.isOK()) {
            if (callback != null) {
                // The size is read from the uploaded file before the temp copy is deleted below.
                String sizeSuffix = ImageUploader.getImageSizeSuffix(filePath);
                callback.onUploadSuccess(urlPrefix + key + sizeSuffix);
            }
        } else {
            if (callback != null) {
                callback.onUploadFailed();
            }
        }
        // Deletes only when the uploaded file is the temp copy, so the caller's original file is
        // never removed.
        if (filePath.equals(tempPath)) {
            FileUtils.deleteFile(tempPath);
        }
    }
}
