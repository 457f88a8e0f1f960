/*
 * Click handler for the female choice in the gender dialog: it stores gender 0 on the edit
 * activity, updates the gender label and dismisses the dialog.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.R;

class FemaleGenderClickListener implements View.OnClickListener {
	final UserInfoEditActivity activity;


	FemaleGenderClickListener(UserInfoEditActivity l) {
		this.activity = l;
	}


	@Override
	public void onClick(View v) {
		this.activity.gender = 0;
		this.activity.genderView.setText(R.string.female);
		this.activity.genderDialog.dismiss();
	}
}
