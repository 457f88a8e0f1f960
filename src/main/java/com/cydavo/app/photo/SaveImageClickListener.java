/*
 * Saves the viewer's loaded bitmap when the save action is chosen. It checks external storage,
 * writes the bitmap as a PNG at a path derived from imageUrl, then starts a MediaScanClient. That
 * client indexes the file and has the activity toast the folder it was saved to.
 */
package com.cydavo.app.photo;

import android.graphics.Bitmap;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.AppConfig;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.BitmapUtils;

import java.io.File;

class SaveImageClickListener implements View.OnClickListener {

    final PhotoActivity activity;

    SaveImageClickListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bitmap != null) {
            if (!AppConfig.isSdCardAvailable()) {
                ToastUtils.showToast(activity, R.string.sd_invailable);
            } else {
                String avatarPath = AppUtils.getHashedUrlPath(activity.imageUrl) + ".png";
                BitmapUtils.saveBitmap(activity.bitmap, avatarPath,
                        Bitmap.CompressFormat.PNG);
                // The instance is not stored because its constructor already connects to the
                // scanner, and the callbacks carry the work from there.
                activity.new MediaScanClient(activity, new File(avatarPath));
            }
        }

    }

}
