package com.cydavo.app.search;

import android.view.View;

import com.cydavo.app.views.AlphabetBar;

class AlphabetSectionListener implements AlphabetBar.LetterListener {

	final UserSelectorActivity activity;
	
	AlphabetSectionListener(UserSelectorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLetterSelected(char letter) {
		UserSelectorActivity.LetterGroup group = null;
		if(letter == '#')
			group = (UserSelectorActivity.LetterGroup) activity.letterGroups.get(Character.valueOf('\uffff'));
		else
			group = (UserSelectorActivity.LetterGroup) activity.letterGroups.get(Character.valueOf(letter));
		activity.alphabetTip.setVisibility(View.VISIBLE);
		activity.alphabetTip.setText(String.valueOf(letter));
		// A letter with no followed users still shows the tip but leaves the list where it is.
		if(group != null)
			activity.resultListView.setSelection(group.position);
	}

	@Override
	public void onSelectionCleared() {
		activity.alphabetTip.setVisibility(View.GONE);
	}

}
