/*
 * Confirm action of the vote dialog: it shows a voting progress dialog, posts message 108 with the
 * vote id for the background vote request, and logs an analytics event.
 */
package com.cydavo.app.game.index;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.VoteItem;
import com.cydavo.app.stats.Analytics;

class VoteClickListener implements View.OnClickListener {
    final IndexGameActivity activity;
    private final VoteItem vote;

    VoteClickListener(IndexGameActivity activity, VoteItem vote) {
        this.activity = activity;
        this.vote = vote;
    }

    @Override
    public void onClick(View view) {
        activity.showLoadingDlg(R.string.voting);
        activity.sendBackgroundMessage(108, vote.voteId);
        Analytics.onEventWithLabel(activity, "shanghai_gamble", "投注次数");
    }
}
