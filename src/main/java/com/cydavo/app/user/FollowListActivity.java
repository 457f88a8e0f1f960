/*
 * Lists the users followed by the user passed as the "user" extra, using the search and display
 * flow of BaseFollowUserListActivity. fetchData posts to the follow URL for that user's uid, and
 * returns null when no user was given. filterUsers keeps names that contain the keyword in any
 * case, orders them with KeywordComparator, and always marks the response ok.
 */
package com.cydavo.app.user;

import android.os.Bundle;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.FollowUserListResponse;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.http.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowListActivity extends BaseFollowUserListActivity {

	private UserProfile3 user;

	@Override
	protected BaseResponse fetchData() throws RequestException {
		return fetchFollowUsers();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 查看关注列表
		setTitleResId(R.string.focus);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("user")) {
			user = (UserProfile3) extras.get("user");
		}
	}

	@Override
	protected FollowUserListResponse filterUsers(List source, String keyword) {
		List matchedUsers = new ArrayList();
		FollowUserListResponse response = new FollowUserListResponse();
		if (source != null) {
			// keyword must be non-null, since toLowerCase is called on it for every user.
			for (FollowInfo user : (List<FollowInfo>) source) {
				if (user.name.toLowerCase().contains(
						keyword.toLowerCase())) {
					matchedUsers.add(user);
				}
			}
			comparator2.setKeyword(keyword);
			Collections.sort(matchedUsers, comparator2);
			// When source is null no users are set, yet the response is still marked ok.
			response.setFollowUsers((FollowInfo[]) matchedUsers
					.toArray(new FollowInfo[matchedUsers.size()]));
		}
		response.setOk(true);
		return response;

	}

	private final KeywordComparator comparator2 = new KeywordComparator();

	class KeywordComparator implements Comparator {
		private String keyword;

		@Override
		public int compare(Object a, Object b) {
			return compareByKeyword((FollowInfo) a, (FollowInfo) b);
		}

		void setKeyword(String keyword) {
			this.keyword = keyword.toLowerCase();
		}

		/**
		 * Orders by where the keyword first appears, then by name: with keyword "li", Lily (index
		 * 0) comes before Alice (index 1), and two names with the same index fall back to
		 * case-sensitive compareTo.
		 */
		public int compareByKeyword(FollowInfo o1, FollowInfo o2) {
			int index1 = o1.name.toLowerCase().indexOf(keyword);
			int index2 = o2.name.toLowerCase().indexOf(keyword);
			int result = index1 - index2;
			if (result == 0) {
				result = o1.name.compareTo(o2.name);
			}
			return result;
		}

	}

	protected FollowUserListResponse fetchFollowUsers() throws RequestException {
		FollowUserListResponse result = null;
		// With no user extra no request is made; the null result counts as empty data in the base
		// class.
		if (user == null) {
			return null;
		}
		result = ResultParser.postForResult(
				ApiUrls.userFollowUrl(user
						.uid), FollowUserListResponse.class,true);
		return result;
	}

}
