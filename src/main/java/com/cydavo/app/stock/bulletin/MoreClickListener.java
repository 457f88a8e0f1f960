/*
 * Forwards a click on the "more" button to the fragment's onMoreClicked, which subclasses
 * implement.
 */
package com.cydavo.app.stock.bulletin;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

	final BulletinFragment fragment;

	MoreClickListener(BulletinFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onMoreClicked();
	}
}
