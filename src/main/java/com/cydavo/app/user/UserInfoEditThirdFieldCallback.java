/*
 * Selection callback for the user info edit screen that writes the chosen name into the education
 * field.
 */
package com.cydavo.app.user;

import com.cydavo.app.views.SelectDialog;

class UserInfoEditThirdFieldCallback implements SelectDialog.OnSelectListener {
	final UserInfoEditActivity activity;


	UserInfoEditThirdFieldCallback(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onSelect(String name) {
		this.activity.educationView.setText(name);
	}
}
