/*
 * Confirm-button handler for the join dialog; it passes the tap on to joinCompetition on the
 * activity it was given.
 */
package com.cydavo.app.rank.independent;

import android.view.View;

class JoinClickListener implements View.OnClickListener{

	final IndependentCompetitionActivity activity;
	
	JoinClickListener(IndependentCompetitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.joinCompetition();
	}
	
}
