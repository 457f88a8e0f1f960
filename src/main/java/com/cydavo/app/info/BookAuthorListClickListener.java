/*
 * Opens the book author list from the book news header. It starts through the parent fragment with
 * request code 12, the code BookNewsFragment checks before it refreshes.
 */
package com.cydavo.app.info;

import android.content.Intent;
import android.view.View;

class BookAuthorListClickListener implements View.OnClickListener {

	final BookNewsFragment fragment;

	BookAuthorListClickListener(BookNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),
				BookAuthorListActivity.class);
		fragment.getParentFragment().startActivityForResult(intent, 12);
	}

}
