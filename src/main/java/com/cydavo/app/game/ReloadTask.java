/*
 * On the UI thread, tells the activity to disconnect its socket.
 */
package com.cydavo.app.game;

class ReloadTask implements Runnable {

    final ReloadSocketListener listener;

    ReloadTask(ReloadSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.disconnectSocket();
    }

}
