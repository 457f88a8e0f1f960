/*
 * Click handler for one tab of a RectTabGroup: it stores the tab's index as the group's
 * selectedIndex and then reports it to the group's tab listener, if one is set.
 */
package com.cydavo.app.views;

import android.view.View;

class RectTabClickListener implements View.OnClickListener {

    final RectTabGroup tabGroup;

    private final int index;

    RectTabClickListener(RectTabGroup tabs, int i) {
        this.tabGroup = tabs;
        this.index = i;
    }

    @Override
    public void onClick(View v) {
        tabGroup.selectedIndex =index;
        if(tabGroup.tabListener!=null){
        	tabGroup.tabListener.onIndexSelected(index);
        }
    }

}
