/*
 * Posted to the UI thread, it passes the first event argument to onSocketError. It needs at least
 * one argument, or args[0] throws.
 */
package com.cydavo.app.game.base;

class ConnectErrorTask implements Runnable {
    final ConnectErrorListener listener;

    private final Object[] args;

    ConnectErrorTask(ConnectErrorListener connectErrorListener, Object[] objects) {
        this.listener = connectErrorListener;
        this.args = objects;
    }

    @Override
    public void run() {
        this.listener.activity.onSocketError(args[0]);
    }
}
