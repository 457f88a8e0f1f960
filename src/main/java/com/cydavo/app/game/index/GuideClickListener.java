/*
 * Advances the first-run guide overlay on each tap. The first tap moves the highlight from the
 * vote row to the bonus pool. The next tap removes the overlay and shows the drew dialog if one
 * was deferred and not yet shown. guideStep lives on the activity and is incremented after every
 * tap.
 */
package com.cydavo.app.game.index;

import android.view.View;
import android.widget.FrameLayout;

import com.cydavo.R;
import com.cydavo.app.views.GuideView;

class GuideClickListener implements View.OnClickListener {
    final IndexGameActivity activity;
    private final GuideView guideView;
    private final FrameLayout container;

    GuideClickListener(IndexGameActivity activity, GuideView guideView, FrameLayout container) {
        this.activity = activity;
        this.guideView = guideView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        if (activity.guideStep == 0) {
            activity.showGuideOverlay(guideView, activity.headerViews.bonusContainerView, true, R.string.instruction_indxe_game_bonus_pool, 0);
        } else {
            container.removeView(guideView);
            if (activity.hasDrewRecord && !activity.drewDialogShown) {
                activity.showDrewDialog();
            }
            activity.guideShowing = false;
        }
        activity.guideStep++;
    }
}
