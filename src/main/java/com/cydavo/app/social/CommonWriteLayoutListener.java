/*
 * Checks the write screen after each layout pass. When the root view is more than 100 pixels
 * taller than the content container, it treats the keyboard as shown. It then hides the face panel
 * and resets the face toggle icon.
 */
package com.cydavo.app.social;

import android.view.View;
import android.view.ViewTreeObserver;

import com.cydavo.R;

class CommonWriteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CommonWriteActivity activity;

    CommonWriteLayoutListener(CommonWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = activity.rootContainer.getRootView().getHeight()
                - activity.rootContainer.getHeight();
        // Only the shown case is handled. A smaller difference leaves keyboardVisible as it was.
        if (heightDiff > 100) {
            activity.faceChooser.setIconResource(R.drawable.btn_face_bg);
            activity.facePageView.setVisibility(View.GONE);
            activity.keyboardVisible = true;
        }
    }
}
