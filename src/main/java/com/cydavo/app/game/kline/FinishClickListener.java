/*
 * Click handler that closes the given play activity by calling finish on it, for any tapped view.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final BaseKlineGamePlayActivity activity;

    FinishClickListener(BaseKlineGamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
