/*
 * Parses a user's rank snapshot (position, change, own rank points and update time) from JSON
 * text. Each key is read only when isNull reports it present and non-null, so a missing key keeps
 * the previous or default value.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfo implements IEntity {

    private static final long serialVersionUID = 8900080323371126910L;
    public long rank;
    public int rise;
    public float selfRankPoint;
    public String updateAt;

    public void parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.isNull("rank")) {
                this.rank = jsonObject.getLong("rank");
            }
            // Reads the key rasie into rise; a payload must use that exact spelling.
            if (!jsonObject.isNull("rasie")) {
                this.rise = jsonObject.getInt("rasie");
            }
            if (!jsonObject.isNull("self_rank_point")) {
                this.selfRankPoint = (float) jsonObject.getDouble("self_rank_point");
            }
            if (!jsonObject.isNull("updateAt")) {
                this.updateAt = jsonObject.getString("updateAt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
