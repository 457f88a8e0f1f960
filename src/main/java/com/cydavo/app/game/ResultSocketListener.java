/*
 * Takes socket event arguments and posts a ResultParseTask to the activity's UI thread, where the
 * parsing and delivery both run.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class ResultSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    ResultSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        activity.runOnUiThread(new ResultParseTask(this, objects));
    }

}
