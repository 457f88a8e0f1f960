/*
 * Hides the activity's edit bar while viewpoint_title_tv has focus. It shows the bar for every
 * other focus change, including the title losing focus.
 */
package com.cydavo.app.social;

import android.view.View;

import com.cydavo.R;

class ViewpointWriteFocusListener implements View.OnFocusChangeListener {

    final ViewpointWriteActivity activity;

    ViewpointWriteFocusListener(ViewpointWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both conditions must hold. Another view gaining focus also brings the bar back.
        if (R.id.viewpoint_title_tv == view.getId() && hasFocus) {
            activity.editBar.setVisibility(View.GONE);
        } else {
            activity.editBar.setVisibility(View.VISIBLE);
        }
    }
}
