/*
 * Sorts filtered user rows by where the activity's current keyword first appears in each
 * lowercased name, so earlier matches come first. Rows with the same match index fall back to
 * case-sensitive name order.
 */
package com.cydavo.app.search;

import java.util.Comparator;

import com.cydavo.app.entry.FollowInfo;

class UserNameComparator implements Comparator {
	final UserSelectorActivity activity;

	UserNameComparator(UserSelectorActivity userSelectorActivity) {
		activity = userSelectorActivity;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareItems((UserSelectorActivity.ListItem) obj1, (UserSelectorActivity.ListItem) obj2);
	}

	public int compareItems(UserSelectorActivity.ListItem item1, UserSelectorActivity.ListItem item2) {
		FollowInfo user1 = (FollowInfo) item1.value;
		FollowInfo user2 = (FollowInfo) item2.value;
		String tokenName = activity.keyword.toLowerCase();
		// Example: keyword "an" with "Anna" (index 0) and "Joan" (index 2) gives 0 − 2 = −2, so
		// Anna sorts first.
		int r = user1.name.toLowerCase().indexOf(tokenName) - user2.name.toLowerCase().indexOf(tokenName);
		if(r == 0)
			r = user1.name.compareTo(user2.name);
		return r;
	}
}
