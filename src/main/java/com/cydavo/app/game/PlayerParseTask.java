/*
 * Runs on the UI thread for a socket event: it reads the player field of the first JSONObject
 * argument and parses it as a RankedPlayer for onRankedPlayer.
 */
package com.cydavo.app.game;

import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PlayerParseTask implements Runnable {

    final PlayerSocketListener listener;
    private final Object[] args;

    PlayerParseTask(PlayerSocketListener listener, Object[] objects) {
        this.listener = listener;
        this.args = objects;
    }

    @Override
    public void run() {
        try {
            // The player field is read as a string; if it is missing, the JSONException is printed
            // and the activity gets no callback.
            RankedPlayer player = JsonUtils.parseObject(((JSONObject) args[0]).getString("player"),
                    RankedPlayer.class);
            listener.activity.onRankedPlayer(player);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
