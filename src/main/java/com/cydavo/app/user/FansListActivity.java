/*
 * Pages through the fans of the user passed in the intent and shows them in a list. loadPage calls
 * UserApi.getFans for a page number, and onPageLoaded appends the fans, clearing the list first on
 * page 1. The adapter is made once and afterwards only told of changes. A null, failed or fan-less
 * response counts both as the last page and as empty data, and a tap opens that fan's profile.
 */
package com.cydavo.app.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.base.LoadMoreListActivity;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.Navigator;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;

public class FansListActivity extends LoadMoreListActivity {

	private UserProfile3 user;
	/**
	 * Shared with the adapter, so it is changed in place and never replaced.
	 */
	private ArrayList fans = new ArrayList();
	private FollowUserListAdapter adapter4;

	@Override
	protected void onPageLoaded(int page, BaseResponse result) {
		appendFans(page, (UserDetail) result);
	}

	@Override
	protected BaseResponse loadPage(int page) throws RequestException {
		return fetchFans(page);
	}

	@Override
	protected boolean isLastPage(BaseResponse data) {
		return isEmptyResponse((UserDetail) data);
	}

	@Override
	protected boolean isEmptyData(BaseResponse data) {
		return isEmptyFansResponse((UserDetail) data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleResId(R.string.fans);
		user = Navigator.getUser(getIntent());
		if (user != null) {
			loadData();
		} else {
			// Without a user no page can be requested, so the screen closes instead of loading.
			scheduleFinish();
		}
	}

	@Override
	protected void setupListView(ListView listView) {
		super.setupListView(listView);
		listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.header_item_margin_value, listView, false));
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.include_title_bar, container, false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int index;
		// List positions include header rows, among them the margin header added in setupListView;
		// with one header, position 1 maps to fans index 0. Taps on headers or past the end do
		// nothing.
		index = position - l.getHeaderViewsCount();
		if (index >= 0 && index < fans.size()) {
			Navigator.openUserProfile(FansListActivity.this, (FollowInfo) fans.get(index));
			Analytics.onEventWithLabel(FansListActivity.this, "user_page_access", "\u7c89\u4e1d\u5217\u8868");
		}
	}

	protected UserDetail fetchFans(int page) throws RequestException {
		return UserApi.getFans(user.uid, page);
	}

	protected void appendFans(int page, UserDetail result) {
		if (!isEmptyResponse(result)) {
			// Page 1 means a fresh load, so earlier fans are dropped before the new ones are
			// added.
			if (page == 1) {
				fans.clear();
			}
			fans.addAll(result.getFansList());
			if (adapter4 == null) {
				adapter4 = new FollowUserListAdapter(this, fans);
				setAdapter(adapter4);
			} else {
				adapter4.notifyDataSetChanged();
			}
		}
	}

	protected boolean isEmptyResponse(UserDetail data) {
		// A response that is not ok is treated the same as one with no fans.
		if (data == null || !data.isOk() || data.getFansList() == null
				|| data.getFansList().size() == 0) {
			return true;
		}
		return false;
	}

	protected boolean isEmptyFansResponse(UserDetail data) {
		return isEmptyResponse(data);
	}
}
