package com.cydavo.app.game;

import com.cydavo.app.game.base.GameEventListener;

/**
 * Replies to the event directly on the socket thread, without switching threads.
 */
class ResponseSocketListener implements GameEventListener {

    final KlineSocketActivity activity;

    ResponseSocketListener(KlineSocketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Object... objects) {
        // 第一个参数是回调对象，以1回应
        ((com.a.a.g.a.a_2) objects[0]).a(1);
    }

}
