/*
 * Handles a long press on the viewpoint by copying its displayed content text to the clipboard,
 * labelled with the viewpoint detail string, and then confirming with a toast.
 */
package com.cydavo.app.social;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ToastUtils;

class ViewpointDetailLongClickListener implements View.OnLongClickListener {
    final ViewpointDetailNewActivity activity;

    ViewpointDetailLongClickListener(ViewpointDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String label = activity.getString(R.string.viewpoint_detail);
        CharSequence text = activity.viewpointHolder.contentText.getText();
        AppUtils.copyToClipboard(activity, label, text);
        ToastUtils.showToast(activity, R.string.copy_viewpoint_success);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
