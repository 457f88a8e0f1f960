/*
 * Runs on the UI thread for a socket event: it parses the first argument, a JSONObject, as
 * PkDetail and passes it to the activity through onPkDetail.
 */
package com.cydavo.app.game;

import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONObject;

class InfoParseTask implements Runnable {

    final InfoSocketListener listener;
    private final Object[] args;

    InfoParseTask(InfoSocketListener listener, Object[] objects) {
        this.listener = listener;
        this.args = objects;
    }

    @Override
    public void run() {
        PkDetail detail = JsonUtils.parseObject(((JSONObject) args[0]).toString(), PkDetail.class);
        listener.activity.onPkDetail(detail);
    }

}
