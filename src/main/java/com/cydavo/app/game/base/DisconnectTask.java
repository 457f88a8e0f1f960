/*
 * Runnable posted to the UI thread that calls the activity's onSocketDisconnect.
 */
package com.cydavo.app.game.base;

class DisconnectTask implements Runnable {
    final DisconnectListener listener;

    DisconnectTask(DisconnectListener disconnectListener) {
        this.listener = disconnectListener;
    }

    @Override
    public void run() {
        this.listener.activity.onSocketDisconnect();
    }
}
