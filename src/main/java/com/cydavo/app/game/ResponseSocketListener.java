/*
 * Answers the server's acknowledgement callback with 1 at once, on the socket's calling thread and
 * without posting to the UI thread.
 */
package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

class ResponseSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    ResponseSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object... objects) {
        // 第一个参数是回调对象，以1回应
        ((io.socket.client.Ack) objects[0]).call(1);
    }

}
