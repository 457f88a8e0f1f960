/*
 * One-shot global layout listener for RectTabGroup: after a layout pass it unregisters itself and
 * checks the radio button at the group's selectedIndex.
 */
package com.cydavo.app.views;

import android.view.ViewTreeObserver;
import android.widget.RadioButton;

class RectTabCheckListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final RectTabGroup tabGroup;

    RectTabCheckListener(RectTabGroup tabs) {
        this.tabGroup = tabs;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first means later layout passes do not check the tab again.
        ViewCompatUtils.removeGlobalLayoutListenerCompat(
                tabGroup.getViewTreeObserver(), this);

        // The child at selectedIndex must be a RadioButton for this cast to succeed.
        RadioButton checkTab = (RadioButton) tabGroup
                .getChildAt(tabGroup.selectedIndex);
        checkTab.setChecked(true);
    }
}
