/*
 * Click handler for one tab of a SlidingTabStrip: it marks the tab as selected, scrolls the strip
 * to it, requests a redraw, and then notifies the strip's tab listener, if one is set.
 */
package com.cydavo.app.views;

import android.view.View;

class SlidingTabClickListener implements View.OnClickListener {

	final SlidingTabStrip strip;

	private final int index;

	SlidingTabClickListener(SlidingTabStrip strip, int index) {
		this.strip = strip;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		strip.selectedPosition = this.index;
		strip.scrollToChild(index, 0);
		strip.invalidate();
		if(strip.tabListener!=null){
			strip.tabListener.onIndexSelected(index);
		}
	}

}
