/*
 * Handles taps in the write screen's picture menu. Item 0 starts the camera with a new temp file
 * path saved on the activity, and item 1 opens the image picker. Any other position does nothing,
 * and the dialog is closed in every case.
 */
package com.cydavo.app.social;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;
import com.cydavo.app.utils.FileNameHelper;
import com.cydavo.app.utils.ImagePicker;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.ListDialog;

class ViewpointWriteMenuClickListener implements AdapterView.OnItemClickListener {

    final ViewpointWriteActivity activity;

    private final ListDialog dialog;

    ViewpointWriteMenuClickListener(ViewpointWriteActivity activity, ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0: {
                if (FileNameHelper.isStorageReadable()) {
                    // A new temp name is built on each tap and stored on the activity, so it lasts
                    // beyond this call.
                    activity.cameraPath = FileNameHelper.buildTempFileName();
                    ImagePicker.takePhoto(activity, activity.cameraPath, 36);

                } else {
                    // When storage is not readable, no path is set and no camera starts. The user
                    // only sees a toast.
                    ToastUtils.showToast(activity, R.string.failed_to_init_camera);
                }
            }
            break;
            case 1: {
                // The activity's syncToWeibo value is passed to the picker unchanged.
                ImagePicker.openImagePicker(activity, activity.syncToWeibo);
            }
            break;
            default:
                break;
        }
        // This runs after every branch, including default, so the dialog never stays open after a
        // tap.
        dialog.dismiss();
    }
}
