/*
 * Selection callback for the user info edit screen that writes the chosen name into the career
 * field.
 */
package com.cydavo.app.user;

import com.cydavo.app.views.SelectDialog;

class UserInfoEditSecondFieldCallback implements SelectDialog.OnSelectListener {
	final UserInfoEditActivity activity;


	UserInfoEditSecondFieldCallback(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onSelect(String name) {
		this.activity.careerView.setText(name);
	}
}
