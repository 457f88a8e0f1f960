package com.cydavo.app.social;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.AbsScrollListener;

/**
 * Hides the write button while the list scrolls and shows it again when scrolling stops.
 */
class ScrollHideListener extends AbsScrollListener {
    final SocialIndexFragment fragment;
    ScrollHideListener(SocialIndexFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onScrollIdle(final AbsListView view) {
        // The flag makes sure each animation starts once per scroll, not on every idle or start
        // event.
        if (fragment.writeButtonHidden) {
            fragment.writeButtonHidden = false;
            fragment.writeButton.startAnimation(fragment.showAnimation);
        }
    }

    @Override
    protected void onScrollStarted(final AbsListView view) {
        if (!fragment.writeButtonHidden) {
            fragment.writeButtonHidden = true;
            fragment.writeButton.startAnimation(fragment.hideAnimation);
        }
    }
}
