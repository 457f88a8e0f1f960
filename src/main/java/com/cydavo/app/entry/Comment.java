/*
 * Parses a comment from JSON text. The public fromJson builds a JSONObject and hands it to a
 * private overload, which copies each non-null key into a field. The writer sub-object is read
 * back as text and bound to UserProfile2 by fastjson, so org.json and fastjson parsing are mixed
 * here.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements IEntity {
    private static final long serialVersionUID = 4358102117506497066L;

    public int type;
    public UserProfile2 writer;
    public String time;
    public String content;
    public String sourceId;
    public String sourceText;

    public void fromJson(String json) {
        try {
            // Malformed text is printed and leaves every field unchanged.
            JSONObject jsonObject = new JSONObject(json);
            fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A wrongly typed value stops the copy, so the keys after it keep their earlier values.
     */
    private void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("type")) {
                    type = jsonObject.getInt("type");
                }
                if (!jsonObject.isNull("writer")) {
                    // The writer value is read as a string, and that text is handed to fastjson to
                    // build a UserProfile2.
                    String userProfileJson = jsonObject.getString("writer");
                    writer = com.alibaba.fastjson.JSONObject.parseObject(userProfileJson, UserProfile2.class);
                }
                if (!jsonObject.isNull("time")) {
                    time = jsonObject.getString("time");
                }
                if (!jsonObject.isNull("content")) {
                    content = jsonObject.getString("content");
                }
                if (!jsonObject.isNull("source_text")) {
                    sourceText = jsonObject.getString("source_text");
                }
                if (!jsonObject.isNull("source_id")) {
                    sourceId = jsonObject.getString("source_id");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
