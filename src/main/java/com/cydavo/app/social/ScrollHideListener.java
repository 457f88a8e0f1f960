package com.cydavo.app.social;

import android.widget.AbsListView;

import com.cydavo.app.views.listview.AbsScrollListener;

/**
 * Hides the write button while the list scrolls down and shows it again when it scrolls up.
 */
class ScrollHideListener extends AbsScrollListener {
    final SocialIndexFragment fragment;
    ScrollHideListener(SocialIndexFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onScrollUp(final AbsListView view) {
        // The flag makes sure each animation starts once per change of direction, not on every
        // scroll event.
        if (fragment.writeButtonHidden) {
            fragment.writeButtonHidden = false;
            fragment.writeButton.startAnimation(fragment.showAnimation);
        }
    }

    @Override
    protected void onScrollDown(final AbsListView view) {
        if (!fragment.writeButtonHidden) {
            fragment.writeButtonHidden = true;
            fragment.writeButton.startAnimation(fragment.hideAnimation);
        }
    }
}
