/*
 * Click handler whose single action is to finish the play screen it was created with.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

    final KlineGamePlayActivity activity;

    FinishClickListener2(KlineGamePlayActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
