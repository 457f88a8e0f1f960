/*
 * Selection callback for the user info edit screen that writes the chosen name into the invest age
 * field.
 */
package com.cydavo.app.user;

import com.cydavo.app.views.SelectDialog;

class UserInfoEditFirstFieldCallback implements SelectDialog.OnSelectListener {
	final UserInfoEditActivity activity;


	UserInfoEditFirstFieldCallback(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onSelect(String name) {
		this.activity.investAgeView.setText(name);
	}
}
