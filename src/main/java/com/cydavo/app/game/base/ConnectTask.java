/*
 * Runnable posted to the UI thread that calls the activity's onSocketConnect.
 */
package com.cydavo.app.game.base;

class ConnectTask implements Runnable {
    final ConnectListener listener;

    ConnectTask(ConnectListener connectListener) {
        this.listener = connectListener;
    }

    @Override
    public void run() {
        this.listener.activity.onSocketConnect();
    }
}
