/*
 * Holds a smaller stat summary and fills it from a JSON string in parseJson, reading seven keys,
 * point_all through fortune_rank, into the matching public fields.
 */
package com.cydavo.app.user.stat;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleStat {
    public float pointAll;
    public float roiAll;
    public float earnHold;
    public float pointRemainder;
    public float amountHold;
    public float originPoints;
    public long fortuneRank;

    /**
     * A missing or null key keeps the field's current value; decimals are cast from double to
     * float.
     */
    public void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.isNull("point_all")) {
                pointAll = (float) obj.getDouble("point_all");
            }
            if (!obj.isNull("roi_all")) {
                roiAll = (float) obj.getDouble("roi_all");
            }
            if (!obj.isNull("earn_hold")) {
                earnHold = (float) obj.getDouble("earn_hold");
            }
            if (!obj.isNull("point_remainder")) {
                pointRemainder = (float) obj.getDouble("point_remainder");
            }
            if (!obj.isNull("amount_hold")) {
                amountHold = (float) obj.getDouble("amount_hold");
            }
            if (!obj.isNull("origin_points")) {
                originPoints = (float) obj.getDouble("origin_points");
            }
            // Being last, a non-numeric fortune_rank throws only after every other field is set;
            // the exception is only printed.
            if (!obj.isNull("fortune_rank")) {
                fortuneRank = obj.getLong("fortune_rank");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
