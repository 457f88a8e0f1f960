package com.cydavo.app.rank.independent;

import android.view.View;

import com.cydavo.app.shopping.ShoppingMallActivity;

/**
 * The other button handler in the lack-of-coin dialog, opening the shopping mall screen through
 * the activity it was given.
 */
class ShoppingMallClickListener implements View.OnClickListener{

	final IndependentCompetitionActivity activity;
	
	ShoppingMallClickListener(IndependentCompetitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(ShoppingMallActivity.class);
	}
	
}
