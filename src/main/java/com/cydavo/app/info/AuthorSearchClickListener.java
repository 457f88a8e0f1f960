/*
 * Launches the author search screen from the book author list, using request code 18 so the search
 * screen's result returns to that list activity.
 */
package com.cydavo.app.info;

import android.content.Intent;
import android.view.View;

class AuthorSearchClickListener implements View.OnClickListener {

	final BookAuthorListActivity activity;

	AuthorSearchClickListener(BookAuthorListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchAuthorActivity.class);
		activity.startActivityForResult(intent, 18);
	}

}
