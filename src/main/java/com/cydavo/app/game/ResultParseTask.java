/*
 * Runs on the UI thread for a socket event: it parses the first argument, a JSONObject, as
 * RoomStatus and passes it to the activity through onRoomStatus.
 */
package com.cydavo.app.game;

import com.cydavo.app.entry.chartdata.RoomStatus;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONObject;

class ResultParseTask implements Runnable {

    final ResultSocketListener listener;
    private final Object[] args;

    ResultParseTask(ResultSocketListener listener, Object[] objects) {
        this.listener = listener;
        this.args = objects;
    }

    @Override
    public void run() {
        RoomStatus roomStatus = JsonUtils.parseObject(((JSONObject) args[0]).toString(),
                RoomStatus.class);
        listener.activity.onRoomStatus(roomStatus);
    }

}
