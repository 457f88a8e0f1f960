package com.cydavo.app.social;

import android.view.View;

import com.cydavo.R;

class PublicViewPointFocusListener implements View.OnFocusChangeListener {

    final PublicViewPointActivity activity;

    PublicViewPointFocusListener(PublicViewPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View p1, boolean p2) {
        // The edit bar is hidden only while the title field has focus; other focus changes show
        // it.
        if (R.id.viewpoint_title_tv == p1.getId() && p2) {
            activity.editBar.setVisibility(View.GONE);
        } else {
            activity.editBar.setVisibility(View.VISIBLE);
        }
    }
}
