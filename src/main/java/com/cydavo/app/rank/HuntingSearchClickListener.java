/*
 * Opens the search screen through the fragment's openActivity helper when the search icon in the
 * hunting page's title bar is tapped.
 */
package com.cydavo.app.rank;

import android.view.View;

import com.cydavo.app.search.SearchActivity;

class HuntingSearchClickListener implements View.OnClickListener {
	final HuntingStockFragment fragment;

	HuntingSearchClickListener(HuntingStockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openActivity(SearchActivity.class);
	}
}
