/*
 * Runs on the UI thread for a socket event: it turns the first event argument, a JSONObject, into
 * a MatchDetail and passes it to the listener's activity through onMatchDetail.
 */
package com.cydavo.app.game;

import com.cydavo.app.entry.chartdata.MatchDetail;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONObject;

class GameParseTask implements Runnable {

    final GameSocketListener listener;
    private final Object[] args;

    GameParseTask(GameSocketListener listener, Object[] objects) {
        this.listener = listener;
        this.args = objects;
    }

    @Override
    public void run() {
        MatchDetail detail = JsonUtils.parseObject(((JSONObject) args[0]).toString(),
                MatchDetail.class);
        listener.activity.onMatchDetail(detail);
    }

}
