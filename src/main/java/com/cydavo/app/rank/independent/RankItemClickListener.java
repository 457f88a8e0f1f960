/*
 * Opens the holdings page of the tapped player and logs an analytics event. The position given by
 * the pinned-header list indexes group 0 of the activity's rankData, and the activity's
 * competitionId goes with it. Taps on section headers do nothing.
 */
package com.cydavo.app.rank.independent;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.views.listview.PinnedHeaderListView;

import java.util.List;

class RankItemClickListener extends PinnedHeaderListView.PinnedItemClickListener {
	
	final IndependentCompetitionActivity activity;
	
	RankItemClickListener(IndependentCompetitionActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSectionItemClick(AdapterView parent, View view, int section, int position,
			long id) {
		RankedUser rankedUser = ((List<RankedUser>) activity.rankData.get(0))
				.get(position);
		Navigator.openCompetitionHold(activity, activity.competitionId, rankedUser);
		Analytics.onEventWithLabel(activity, "competition_page",
				"查看其它选手");
	}

	@Override
	public void onSectionHeaderClick(AdapterView parent, View view, int section, long id) {
		
	}
	
}
