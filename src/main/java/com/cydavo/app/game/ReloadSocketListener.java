/*
 * On any socket event, posts a ReloadTask to the activity's UI thread.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class ReloadSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    ReloadSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        activity.runOnUiThread(new ReloadTask(this));
    }

}
