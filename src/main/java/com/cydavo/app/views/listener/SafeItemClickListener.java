/*
 * Item click listener that forwards to the subclass's onItemClicked only when
 * UiHelper.isRepeatedClick returns false.
 */
package com.cydavo.app.views.listener;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.utils.UiHelper;

public abstract class SafeItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!UiHelper.isRepeatedClick()) {
            onItemClicked(parent, view, position, id);
        }
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

}
