/*
 * Uploads a local image to Qiniu storage, using the token and URL prefix from the system config.
 * When the image exceeds a size limit, it is first shrunk into a fixed temp file. The upload
 * completes asynchronously in UploadResultListener, which builds the final URL and removes the
 * temp file.
 */
package com.cydavo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.qiniu.android.storage.UploadManager;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.common.utils.BitmapUtils;
import com.cydavo.common.utils.FileUtils;
import com.cydavo.common.utils.MD5Util;
import com.cydavo.common.utils.NetworkUtils;

public class ImageUploader {

    public static interface UploadCallback {
        public void onUploadSuccess(String url);

        public void onUploadFailed();
    }

    public static void uploadImage(Context context, String filePath,
            UploadCallback callback) {

        com.cydavo.app.entry.AppConfig systemConfig = ShApplication.getInstance().getSystemConfig();
        String token = systemConfig.getQToken();
        String urlPrefix = systemConfig.getQUrlPrefix();

        String uploadFilePath = filePath;

        String targetPath = AppConfig.tempDir + "vp_pic.tmp";
        FileUtils.createFile(targetPath, 1);
        // The limit is in KB: 400, raised to 500 on Wi-Fi.
        int targetSize = 400;
        if (NetworkUtils.isWifi(context)) {
            targetSize = 500;
        }

        boolean prcessed = false;
        Bitmap bitmap = BitmapUtils.decodeBitmap(filePath);
        // A decoded bitmap is judged by its in-memory size; for example, 4,000,000 bytes is 3906
        // KB, above either limit. When decoding fails or the bitmap is small enough, the file size
        // on disk decides instead.
        if (bitmap != null && bitmap.getByteCount() / 1024 > targetSize) {
            prcessed = BitmapUtils.compressBitmap(bitmap, targetPath,
                    targetSize);
        } else {
            long fileSize = FileUtils.getFileSize(filePath) / 1024; 
            if (fileSize > targetSize) {
                prcessed = BitmapUtils.compressFile(filePath, targetPath,
                        targetSize);
            }
        }

        // The bitmap is released before the upload starts; from here on only the files are used.
        if (bitmap != null) {
            bitmap.recycle();
        }

        // Only a successful compression switches the upload to the temp file; otherwise the
        // original file is sent.
        if (prcessed) {
            uploadFilePath = targetPath;
        }

        String fileKey = buildUploadKey();
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(uploadFilePath, fileKey, token,
                new UploadResultListener(callback, uploadFilePath,
                        urlPrefix, targetPath), null);

    }

    /**
     * The key is the MD5 of "vp", the logged-in user's uid and the current time in milliseconds,
     * so a login user must be present.
     */
    private static String buildUploadKey() {
        String key = String.format(
                "vp%s%s",
                LoginUserManager.getInstance().getLoginUser().uid,
                System.currentTimeMillis());
        return new MD5Util().getMD5ofStr(key);
    }

    static String getImageSizeSuffix(String filepath) {
        int[] imageSize = BitmapUtils.getImageSize(filepath);
        return String.format("?%sx%s", imageSize[0], imageSize[1]);
    }
}
