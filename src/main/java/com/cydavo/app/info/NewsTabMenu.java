/*
 * Page-change listener for the information tabs that keeps the base page handling and guards tabs
 * 1 and 3 for logged-out users. Selecting one of those without a user id shows the fragment's
 * guide dialog instead of recording the tab. Any other selection is stored as selectedTab, which
 * the dialog's dismiss listener uses to move the pager back.
 */
package com.cydavo.app.info;

import android.content.Context;

import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.views.listener.UrlPageChangeListener;

class NewsTabMenu extends UrlPageChangeListener {
    final InformationFragment infoFragment;

    NewsTabMenu(InformationFragment infoFragment, Context context,
                       String pageName, String[] titles) {
        super(context, pageName, titles);
        this.infoFragment = infoFragment;
    }
    @Override
    public void onPageSelected(int arg0) {
        super.onPageSelected(arg0);

        final boolean login = LoginUserManager.getInstance().hasUserId();
        if (!login && (arg0 == 1 || arg0 == 3)) {
            infoFragment.showTabMenu();
        } else {
            infoFragment.selectedTab = arg0;
        }
    }
}
