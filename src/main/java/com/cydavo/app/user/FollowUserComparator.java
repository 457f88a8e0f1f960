/*
 * Orders FollowInfo entries by roiAll from highest to lowest, for sorting follow user lists.
 */
package com.cydavo.app.user;

import com.cydavo.app.entry.FollowInfo;

import java.util.Comparator;

/**
 * 交易员按照收益进行比较
 */
class FollowUserComparator implements Comparator {
    final BaseFollowUserListActivity activity;

    FollowUserComparator(BaseFollowUserListActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareValues((FollowInfo) obj, (FollowInfo) obj1);
    }

    public int compareValues(FollowInfo followinfo, FollowInfo followinfo1) {
      float divide = followinfo1.roiAll - followinfo.roiAll;
        // Only the sign of the difference is returned. With roiAll 5.0 against 3.0 the difference
        // is -2, so -1 puts the 5.0 entry first.
        return divide > 0 ? 1 : divide == 0 ? 0 : -1;
    }
}
