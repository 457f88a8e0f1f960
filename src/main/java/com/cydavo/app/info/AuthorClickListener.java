/*
 * Opens the author index screen for one author and list position, started with request code 18 so
 * the launching activity gets the result back in its onActivityResult.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydavo.app.entry.news.AuthorInfo;

class AuthorClickListener implements View.OnClickListener {

	int position;
	AuthorInfo author;

	private Activity activity;

	AuthorClickListener(Activity activity, AuthorInfo author) {
		this.activity = activity;
		this.author = author;
	}

	/**
	 * Leaves author null, so the "author" extra is null unless the field is assigned before the
	 * click.
	 */
	AuthorClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AuthorIndexActivity.class);
		intent.putExtra("author", author);
		intent.putExtra("position", position);
		activity.startActivityForResult(intent, 18);
	}

}
