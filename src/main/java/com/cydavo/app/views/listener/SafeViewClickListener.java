/*
 * Click listener that passes only the clicked view's id to onViewClicked, skipping clicks that
 * UiHelper.isRepeatedClick reports as repeated.
 */
package com.cydavo.app.views.listener;

import android.view.View;

import com.cydavo.app.utils.UiHelper;

public abstract class SafeViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!UiHelper.isRepeatedClick()) {
            onViewClicked(v.getId());
        }
    }

    public abstract void onViewClicked(int viewId);

}
