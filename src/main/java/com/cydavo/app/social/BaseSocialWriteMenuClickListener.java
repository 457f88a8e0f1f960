/*
 * Handles taps in the picture menu of a social write screen. Item 0 opens the camera with a new
 * temp file path saved on the activity, and item 1 opens the image picker. The dialog is closed
 * after any choice.
 */
package com.cydavo.app.social;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;
import com.cydavo.app.utils.FileNameHelper;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.ListDialog;

class BaseSocialWriteMenuClickListener implements AdapterView.OnItemClickListener {

    final BaseSocialWriteActivity activity;

    private final ListDialog dialog;

    BaseSocialWriteMenuClickListener(BaseSocialWriteActivity activity, ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0: {
                if (FileNameHelper.isStorageReadable()) {
                    // The path is kept on the activity, not only passed to takePhoto, so it lasts
                    // beyond this call. A new name is built on each tap.
                    activity.cameraPath = FileNameHelper.buildTempFileName();
                    ImagePicker.takePhoto(activity, activity.cameraPath,
                            36);
                } else {
                    // When storage is not readable, no path is built and no camera starts. The
                    // user only gets a toast.
                    ToastUtils.showToast(activity, R.string.failed_to_init_camera);
                }
            }
            break;
            case 1: {
                ImagePicker.openImagePicker(activity, activity.syncToWeibo);
            }
            break;
        }
        // This runs for every position, including ones that match no case, so an unknown item
        // still closes the dialog.
        dialog.dismiss();
    }
}
