/*
 * Takes socket event arguments and posts a GameParseTask to the activity's UI thread, where the
 * parsing and delivery both run.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class GameSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    GameSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        activity.runOnUiThread(new GameParseTask(this, objects));
    }

}
