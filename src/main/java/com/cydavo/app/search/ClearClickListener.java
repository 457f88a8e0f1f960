/*
 * Empties the search box when clicked, and any text watcher on that box then reacts to the empty
 * text.
 */
package com.cydavo.app.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final BaseSearchActivity activity;

	ClearClickListener(BaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchEditText.setText("");
	}
}
