/*
 * Handles the match tip's confirm button. It notifies the controller's listener, opens the play
 * screen and records an analytics event.
 */
package com.cydavo.app.game.kline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cydavo.app.base.ActivityStack;
import com.cydavo.app.stats.Analytics;

class ConfirmClickListener implements View.OnClickListener {
    final MatchTipController owner;

    ConfirmClickListener(MatchTipController view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the launch, so its reaction comes first. For example, the solo
        // screen's listener finishes that screen.
        if (owner.listener != null) {
            owner.listener.onConfirmed();
        }
        ActivityStack activityStack = ActivityStack.getInstance();
        // The intent is built from whatever activity ActivityStack reports on top, not from the
        // controller's activity.
        Activity activity = activityStack.getTopActivity();
        Intent intent = new Intent(activity, KlineGamePlayActivity.class);
        activity.startActivity(intent);
        Analytics.onEventWithLabel(owner.activity, "candlestick_game", "匹配引导同意");
    }
}
