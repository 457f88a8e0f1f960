/*
 * Handles taps on the vote list. Header rows are skipped, and a confirm dialog for the tapped vote
 * appears only while voting is open and the adapter reports no option already selected.
 */
package com.cydavo.app.game.index;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.VoteItem;
import com.cydavo.app.utils.ToastUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final IndexGameActivity activity;

    ItemClickListener(IndexGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions count header views first: with one header, tap position 1 becomes adapter
        // index 0, and the header itself gives -1 and is ignored.
        position = position - activity.voteListView.getHeaderViewsCount();
        if (position >= 0) {
            if (!activity.canVote) {
                ToastUtils.showToast(activity, R.string.index_game_wait_to_vote_hint);
                return;
            }
            if (!activity.voteAdapter.isNoneSelected()) {
                ToastUtils.showToast(activity, R.string.index_game_has_voted_hint);
                return;
            }
            Object obj = activity.voteAdapter.getItem(position);
            if (obj instanceof VoteItem) {
                VoteItem item = (VoteItem) obj;
                activity.showVoteConfirm(item);
            }
        }
    }
}
