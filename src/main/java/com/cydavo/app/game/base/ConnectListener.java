/*
 * Handles the socket's connect event by posting a ConnectTask to the activity's UI thread; the
 * event arguments are dropped.
 */
package com.cydavo.app.game.base;

class ConnectListener implements GameEventListener {
    final GameSocketActivity activity;

    ConnectListener(GameSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        this.activity.runOnUiThread(new ConnectTask(this));
    }
}
