/*
 * Checks the write screen after each layout pass. When the root view is more than 100 pixels
 * taller than the content container, it treats the keyboard as shown. It then hides the face panel
 * and resets the face toggle icon.
 */
package com.cydavo.app.social;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cydavo.R;

class ViewpointWriteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewpointWriteActivity activity;

    ViewpointWriteLayoutListener(ViewpointWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // For example, 1920 - 1200 = 720, which is above 100. A difference of 100 or less changes
        // nothing, and keyboardVisible is not cleared here.
        int heightDiff = activity.rootContainer.getRootView().getHeight()
                - activity.rootContainer.getHeight();
        if (heightDiff > 100) {
            activity.faceChooser.setIconResource(R.drawable.btn_face_bg);
            activity.facePageView.setVisibility(View.GONE);
            activity.keyboardVisible = true;
        }
    }
}
