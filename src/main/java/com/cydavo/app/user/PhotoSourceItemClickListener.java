/*
 * Handles a pick in the avatar source list dialog. Position 0 picks an existing image, position 1
 * takes a camera photo into the avatar camera path, and position 2 asks ShareSDK for the WeChat
 * user profile, with the fill-in activity as the listener. Whatever the position, the dialog is
 * dismissed afterwards.
 */
package com.cydavo.app.user;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cydavo.R;
import com.cydavo.app.photo.PhotoFilePaths;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.views.ListDialog;

class PhotoSourceItemClickListener implements AdapterView.OnItemClickListener {
    final UserFillInInfoActivity activity;
    private final ListDialog dialog;

    PhotoSourceItemClickListener(UserFillInInfoActivity userfillininfoactivity,
            ListDialog listdialog) {
        super();
        activity = userfillininfoactivity;
        dialog = listdialog;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        switch (i) {
            case 0:
                try {
                    // Once the activity's selectFailed flag is set, the camera chooser is used.
                    // Otherwise the API level decides: below 19 the gallery picker runs, and from
                    // 19 on the document picker runs.
                    if (activity.selectFailed) {
                        ImagePicker.openCameraChooser(activity, 37);
                    } else if (Build.VERSION.SDK_INT < 19) {
                        ImagePicker.pickFromGallery(activity, 34);
                    } else {
                        ImagePicker.pickFromDocuments(activity, 33);
                    }
                } catch (Exception exception) {
                    ImagePicker.openCameraChooser(activity, 37);
                }
                break;
            case 1:
                ImagePicker.takePhoto(activity, PhotoFilePaths.avatarCameraPath, 36);
                break;
            case 2:
                ShareSDK.initSDK(activity);
                Platform platform = ShareSDK.getPlatform(activity, Wechat.NAME);
                if (platform != null) {
                    // The progress indicator goes up before showUser, and the activity, set as
                    // PlatformActionListener, receives the outcome.
                    activity.showProgress(R.string.loading);
                    platform.setPlatformActionListener(activity);
                    platform.SSOSetting(false);
                    platform.showUser(null);
                }
                break;
        }
        dialog.dismiss();
    }
}
