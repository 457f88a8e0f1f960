/*
 * Button handler in the lack-of-coin dialog that opens the reward task screen through the activity
 * it was given.
 */
package com.cydavo.app.rank.independent;

import android.view.View;

import com.cydavo.app.user.reward.RewardTaskActivity;

class RewardTaskClickListener implements View.OnClickListener{

	final IndependentCompetitionActivity activity;
	
	RewardTaskClickListener(IndependentCompetitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(RewardTaskActivity.class);
	}
	
}
