/*
 * Click handler for a rank list entry that opens the given player's profile through Navigator with
 * the adapter's context, then records a candlestick_game analytics event for viewing another
 * user's page.
 */
package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.app.stats.Analytics;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.utils.Navigator;

class ProfileClickListener implements View.OnClickListener {

    final BaseKlineGamePlayActivity.RankDetailAdapter holder;
    private final RankedPlayer user;

    ProfileClickListener(BaseKlineGamePlayActivity.RankDetailAdapter holder, RankedPlayer user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Navigator.openUserProfile(holder.context, user);
        Analytics.onEventWithLabel(holder.context, "candlestick_game", "查看他人主页");
    }

}
