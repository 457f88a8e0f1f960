/*
 * Parses a system message from JSON text. String keys are copied when present (has), and numeric
 * keys when present and non-null (isNull). So a numeric key sent as null is skipped, while a
 * string key sent as null still reaches getString.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage implements IEntity {

    private static final long serialVersionUID = 1191407520154892111L;

    public long uid;
    public int messageId;
    public String messageDetails;
    public String messageUrl;
    public String messageTitle;
    public int messageStatus;
    public String createdAt;
    public String updatedAt;

    /**
     * Keys mix snake_case (message_details) and camelCase (createdAt, updatedAt), and each must
     * match exactly. A malformed string or a wrongly typed number prints the exception and stops,
     * leaving the later keys unread.
     */
    public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("message_details")) {
                messageDetails = jsonObject.getString("message_details");
            }
            if (jsonObject.has("message_url")) {
                messageUrl = jsonObject.getString("message_url");
            }
            if (jsonObject.has("message_title")) {
                messageTitle = jsonObject.getString("message_title");
            }
            if (jsonObject.has("createdAt")) {
                createdAt = jsonObject.getString("createdAt");
            }
            if (jsonObject.has("updatedAt")) {
                updatedAt = jsonObject.getString("updatedAt");
            }
            if (!jsonObject.isNull("message_id")) {
                messageId = jsonObject.getInt("message_id");
            }
            if (!jsonObject.isNull("uid")) {
                uid = jsonObject.getLong("uid");
            }
            if (!jsonObject.isNull("message_status")) {
                messageStatus = jsonObject.getInt("message_status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
