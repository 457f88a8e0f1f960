/*
 * Handles a socket connection failure by posting a ConnectErrorTask, with the event arguments, to
 * the activity's UI thread.
 */
package com.cydavo.app.game.base;

class ConnectErrorListener implements GameEventListener {
    final GameSocketActivity activity;

    ConnectErrorListener(GameSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Object... objects) {
        this.activity.runOnUiThread(new ConnectErrorTask(this, objects));
    }
}
