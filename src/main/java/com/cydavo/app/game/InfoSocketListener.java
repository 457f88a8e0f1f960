/*
 * Takes socket event arguments and posts an InfoParseTask to the activity's UI thread, where the
 * parsing and delivery run.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class InfoSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    InfoSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        activity.runOnUiThread(new InfoParseTask(this, objects));
    }

}
