/*
 * Click handler for a record list row that opens the replay screen in its load-by-id mode, using
 * the index activity's current user uid and the record's pid, and logs an analytics event.
 */
package com.cydavo.app.game.kline;

import android.content.Intent;
import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.entry.chartdata.ProfitRecord;

class ReplayClickListener implements View.OnClickListener {

    final KlineGameIndexActivity.RecordListAdapter holder;
    private final ProfitRecord record;

    ReplayClickListener(KlineGameIndexActivity.RecordListAdapter holder, ProfitRecord record) {
        this.holder = holder;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        Intent intent = KlineGameReplayActivity.buildUidReplayIntent(
                holder.context, holder.activity.currentUser.uid, record.pid);
        // The load-by-id mode hides the save button, and this extra asks for the delete option; a
        // delete there returns a null "save-pid".
        intent.putExtra("show-del", true);
        // request code of the replay screen opened from the record list
        holder.activity.startActivityForResult(intent, 19);
        Analytics.onEventWithLabel(holder.context, "candlestick_analyse",
                "查看记录");
    }

}
