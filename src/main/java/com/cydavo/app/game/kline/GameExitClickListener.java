/*
 * Handles the two buttons of the play activity's exit dialog. Confirm cancels the dialog, clears
 * the activity's reference to it, logs an analytics event and finishes the activity; cancel only
 * dismisses the dialog.
 */
package com.cydavo.app.game.kline;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.stats.Analytics;

class GameExitClickListener implements View.OnClickListener {

    final BaseKlineGamePlayActivity activity;

    GameExitClickListener(BaseKlineGamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id match no case and do nothing.
        switch (v.getId()) {
            case R.id.dlg_md_confirm_tv:
                activity.exitDialog.cancel();
                activity.exitDialog = null;
                Analytics.onEventWithLabel(activity, "candlestick_game", "离场");
                activity.finish();
                break;
            case R.id.dlg_md_cancel_tv:
                activity.exitDialog.dismiss();
                break;
        }
    }

}
