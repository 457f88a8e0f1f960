/*
 * Swipe-to-refresh handler for UserActivity. It sends notification code 7 with a null payload to a
 * UserViewPointFragment, reruns onFragmentVisible on any other current fragment, and does nothing
 * when there is no current fragment.
 */
package com.cydavo.app.user;

import android.support.v4.widget.SwipeRefreshLayout;

import com.cydavo.app.social.UserViewPointFragment;
import com.cydavo.common.base.BaseFragment;

class UserRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final UserActivity activity;

    UserRefreshListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        BaseFragment fragment = activity.getCurrentFragment();
        if (fragment instanceof UserViewPointFragment)
            ((UserViewPointFragment) fragment).notifyFragments(
                    7, (Object) null);
        else if (fragment != null) {
            fragment.onFragmentVisible();
        }
    }

}
