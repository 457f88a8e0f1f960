/*
 * When the image loader finishes an image, copies the cropped avatar file to the activity's avatar
 * path and has the activity show the cropped file. The loaded bitmap itself only goes to the
 * superclass.
 */
package com.cydavo.app.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.common.utils.FileUtils;
import com.cydavo.common.utils.Logger;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AvatarLoadListener extends SimpleImageLoadingListener {
    final UserFillInInfoActivity activity;

    AvatarLoadListener(UserFillInInfoActivity userfillininfoactivity) {
        super();
        activity = userfillininfoactivity;
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        super.onLoadingComplete(s, view, bitmap);
        // The source is the shared crop path and the destination is the activity's avatarPath
        // after FileUtils.normalizePath.
        FileUtils.copyFile(PhotoFilePaths.avatarCropPath, FileUtils.normalizePath(activity.avatarPath));
        Logger.d("gz", (new StringBuilder("CROP_AVATAR_FILE_PATH->")).append(PhotoFilePaths.avatarCropPath)
                .toString());
        activity.showAvatar(PhotoFilePaths.avatarCropPath);
    }
}
