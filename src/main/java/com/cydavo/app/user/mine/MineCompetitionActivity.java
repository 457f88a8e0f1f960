/*
 * Shows the logged-in user's competitions as a paged list built on BaseSimpleListActivity.
 * requestData fetches a page through CompetitionFetcher, and isNoMoreData stops paging on a null
 * or empty array. setResultData replaces or appends the rows, and CompetitionAdapter renders each
 * one. Tapping a row routes by competition type to a ranking list, the competition itself, or a
 * sign-up web page.
 */
package com.cydavo.app.user.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cydavo.R;
import com.cydavo.app.api.model.CompetitionListResponse;
import com.cydavo.app.base.list.BaseSimpleListActivity;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.CompetitionDetail;
import com.cydavo.app.entry.LinkInfo;
import com.cydavo.app.rank.RankIndependentListActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class MineCompetitionActivity extends BaseSimpleListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.mine_competition);
	}

	@Override
	protected BaseResponse requestData(int pageIndex) throws RequestException {
		LinkedHashMap<String, Object> reqParams = new LinkedHashMap<String, Object>();
		reqParams.put("page", pageIndex);
		// Every request asks for pages of 20 items.
		reqParams.put("pagesize", 20);
		// Requires a logged-in user, because the uid is read straight from the login user.
		long uid = LoginUserManager.getInstance().getLoginUser().getUid();
		return new CompetitionFetcher().fetchCompetitions(reqParams, uid);
	}

	@Override
	protected boolean isNoMoreData(BaseResponse response) {
		CompetitionDetail[] competitions = ((CompetitionListResponse) response)
				.getCompetitions();
		return (competitions == null) || (competitions.length == 0);
	}

	@Override
	protected void setResultData(boolean refresh, BaseResponse response) {
		CompetitionDetail[] competitions = ((CompetitionListResponse) response)
				.getCompetitions();
		// A refresh replaces the list; otherwise the new page is appended after earlier pages.
		if (refresh) {
			dataList.clear();
		}
		dataList.addAll(Arrays.asList(competitions));
	}

	@Override
	public ListItemViewHolder createHolder() {
		return new CompetitionAdapter();
	}

	@Override
	protected void onListItemClick(AdapterView parent, View view, int position,
			long id) {
		CompetitionDetail competition = (CompetitionDetail) dataList
				.get(position);
		// Type 1 opens the ranking list for the competition id under the "competition" kind. Type
		// 2 opens the competition if the user has joined it, or else a web view on its url with a
		// share label. Other types do nothing. Both competition-opening paths log my_comp_stat
		// labelled with the competition name.
		switch (competition.type) {
		case 1:
			Intent intent = RankIndependentListActivity.newIntent(this,
					competition.competitionName,
					"competition",
					competition.competitionId);
			startActivity(intent);
			Analytics.onEventWithLabel(this,
					"my_comp_stat",
					competition.competitionName);
			break;
		case 2:
			if(competition.isJoined){
				Navigator.openIndependentCompetition(this, competition);
				Analytics.onEventWithLabel(this,
						"my_comp_stat",
						competition.competitionName);
			}else{
				LinkInfo link = new LinkInfo();
				link.title = competition.competitionName;
				link.content = "快来" + competition.competitionName;
				link.url = competition.url;
				Navigator.openWebView(this, link,
						new Analytics.Pair("competition_page", "报名页分享"));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected String getEmptyText() {
		return UiHelper.getString3(R.string.competition_not_yet_attend);
	}

	@Override
	protected String getEmptyActionText() {
		return UiHelper.getString3(R.string.competition_attend_immediately);
	}

	@Override
	public void onEmptyButtonCreated(Button emptyButton) {
		super.onEmptyButtonCreated(emptyButton);
		// The empty state keeps its texts but hides its action button.
		emptyButton.setVisibility(View.GONE);
	}

}
