/*
 * Click handler for a rank list row that asks the adapter's activity to open the replay for the
 * row position it was built with.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class PositionClickListener implements View.OnClickListener {

    final BaseKlineGamePlayActivity.RankDetailAdapter holder;
    private final int position;

    PositionClickListener(BaseKlineGamePlayActivity.RankDetailAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.activity.startReplay(position);
    }

}
