/*
 * Takes socket event arguments and posts a PlayerParseTask to the activity's UI thread, where the
 * parsing and delivery run.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class PlayerSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    PlayerSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        activity.runOnUiThread(new PlayerParseTask(this, objects));
    }

}
