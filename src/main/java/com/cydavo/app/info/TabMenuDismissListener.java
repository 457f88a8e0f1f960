/*
 * When the login guide dialog closes, moves the information pager back to the last recorded
 * selectedTab. This undoes a switch that NewsTabMenu refused to record.
 */
package com.cydavo.app.info;

import android.content.DialogInterface;

class TabMenuDismissListener implements DialogInterface.OnDismissListener {
    final InformationFragment infoFragment;

    TabMenuDismissListener(InformationFragment infoFragment) {
        this.infoFragment = infoFragment;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        infoFragment.viewPager.setCurrentItem(infoFragment.selectedTab);
    }
}
