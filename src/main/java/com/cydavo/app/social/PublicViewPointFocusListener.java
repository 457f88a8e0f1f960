/*
 * Hides the activity's edit bar while viewpoint_title_tv has focus. It shows the bar on every
 * other focus change, including the title losing focus.
 */
package com.cydavo.app.social;

import android.view.View;

import com.cydavo.R;

class PublicViewPointFocusListener implements View.OnFocusChangeListener {

    final PublicViewPointActivity activity;

    PublicViewPointFocusListener(PublicViewPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both conditions must hold. Any other view gaining focus makes the bar visible.
        if (R.id.viewpoint_title_tv == view.getId() && hasFocus) {
            activity.editBar.setVisibility(View.GONE);
        } else {
            activity.editBar.setVisibility(View.VISIBLE);
        }
    }
}
