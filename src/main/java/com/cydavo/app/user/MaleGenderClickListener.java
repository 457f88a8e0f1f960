/*
 * Click handler for the male choice in the gender dialog: it stores gender 1 on the edit activity,
 * updates the gender label and dismisses the dialog.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;

class MaleGenderClickListener implements View.OnClickListener {
	final UserInfoEditActivity activity;


	MaleGenderClickListener(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onClick(View v) {
		this.activity.gender = 1;
		this.activity.genderView.setText(R.string.male);
		this.activity.genderDialog.dismiss();
	}
}
