/*
 * Handles the pull-to-refresh gesture: it turns the spinner on and asks the activity to refetch,
 * and the activity's result and error callbacks turn it off again.
 */
package com.cydavo.app.rank.independent;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final IndependentCompetitionActivity activity;
	
	RefreshListener(IndependentCompetitionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.refreshLayout.setRefreshing(true);
		activity.refreshData();
	}

}
