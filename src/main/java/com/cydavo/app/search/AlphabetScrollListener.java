package com.cydavo.app.search;

import android.view.View;

import com.cydavo.app.views.AlphabetBar;

/**
 * Treats a large drop in the bar's height, for example when the keyboard opens, as a reason to
 * hide it.
 */
class AlphabetScrollListener implements AlphabetBar.ScrollStateListener {

	final UserSelectorActivity activity;

	AlphabetScrollListener(UserSelectorActivity activity) {
		this.activity = activity;
	}
	
	// Hide the bar when its height drops by more than 100px, show it again when it grows back
	@Override
	public void onBarSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Changes of 100 px or less are ignored, so small resizes leave the visibility unchanged.
		if(oldHeight - height > 100) {
			activity.alphabetBarVisible = false;
			activity.alphabetBar.setVisibility(View.INVISIBLE);
		} else if(height - oldHeight > 100) {
			activity.alphabetBarVisible = true;
			if(activity.notSearching)
				activity.alphabetBar.setVisibility(View.VISIBLE);
		}
	}
}
