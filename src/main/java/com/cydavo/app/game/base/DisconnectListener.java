/*
 * Handles the socket's disconnect event by posting a DisconnectTask to the activity's UI thread;
 * the event arguments are dropped.
 */
package com.cydavo.app.game.base;

class DisconnectListener implements GameEventListener {
    final GameSocketActivity activity;

    DisconnectListener(GameSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        this.activity.runOnUiThread(new DisconnectTask(this));
    }
}
