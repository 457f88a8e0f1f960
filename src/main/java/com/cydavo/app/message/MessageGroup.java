package com.cydavo.app.message;

import com.cydavo.app.entry.MessageInfo;
import com.cydavo.common.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "message" part of a poll result: the newest message of each kind for the login user, one
 * MessageInfo a type, given as the array "list". The 财联社 flash (type 7) and the trade trace
 * (type 2) are kept apart, so that a poll can drop them before the group is saved.
 */
public class MessageGroup extends BaseResponse {

    private static final long serialVersionUID = -3605744862917512350L;

    private List<MessageInfo> messages = new ArrayList<MessageInfo>();

    private MessageInfo clsMsg;

    private MessageInfo tradeTrace;

    public void parseFromJson(JSONObject json) throws JSONException {
        // A missing "list", or one that is not an array, leaves the group empty.
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            MessageInfo message = new MessageInfo();
            message.fromJson(list.getJSONObject(i));
            // Only the last type 7 and the last type 2 of the array are kept; every other message
            // goes into messages, duplicates included.
            if (message.type == 7) {
                clsMsg = message;
            } else if (message.type == 2) {
                tradeTrace = message;
            } else {
                messages.add(message);
            }
        }
    }

    /**
     * Null drops the flash from getMessages.
     */
    public void setCLSMsg(MessageInfo clsMsg) {
        this.clsMsg = clsMsg;
    }

    public void setTradeTrace(MessageInfo tradeTrace) {
        this.tradeTrace = tradeTrace;
    }

    /** Every message of the group, the 财联社 flash and the trade trace included when set. */
    public List<MessageInfo> getMessages() {
        // A new list each call, so changing it leaves the group alone; the flash and the trade
        // trace always come last.
        List<MessageInfo> all = new ArrayList<MessageInfo>(messages);
        if (clsMsg != null) {
            all.add(clsMsg);
        }
        if (tradeTrace != null) {
            all.add(tradeTrace);
        }
        return all;
    }
}
