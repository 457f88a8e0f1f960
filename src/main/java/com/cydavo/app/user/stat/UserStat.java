/*
 * Holds one user's trading statistics and fills them in two ways: fastjson through the accessor
 * pairs, whose @JSONField names map snake_case keys such as point_all to each property, and
 * parseJson, which reads an org.json string by hand. The fields are also public, so callers may
 * read or write them directly. UserDetail carries one, which UserStatFragment hands to
 * RoiStyleStatView.
 */
package com.cydavo.app.user.stat;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStat implements IEntity {
    private static final long serialVersionUID = -793050951310533946L;

    /**
     * Fractional values are floats; counts and rank are longs.
     */
    public float pointAll;
    public float pointRemainder;
    public float amountHold;
    public float earnAll;
    public float roiAll;
    public float roiWeek;
    public float roiMonth;
    public long fortuneRank;
    public String style;
    public long success;
    public long failure;
    public float maxRoi;
    public float minRoi;

    /**
     * Setter and getter carry the same name, so reading and writing use the same key.
     */
    @JSONField(name = "point_all")
    public void setPointAll(float pointAll) {
        this.pointAll = pointAll;
    }

    @JSONField(name = "point_all")
    public float getPointAll() {
        return pointAll;
    }

    @JSONField(name = "point_remainder")
    public void setPointRemainder(float pointRemainder) {
        this.pointRemainder = pointRemainder;
    }

    @JSONField(name = "point_remainder")
    public float getPointRemainder() {
        return pointRemainder;
    }

    @JSONField(name = "amount_hold")
    public void setAmountHold(float amountHold) {
        this.amountHold = amountHold;
    }

    @JSONField(name = "amount_hold")
    public float getAmountHold() {
        return amountHold;
    }

    @JSONField(name = "earn_all")
    public void setEarnAll(float earnAll) {
        this.earnAll = earnAll;
    }

    @JSONField(name = "earn_all")
    public float getEarnAll() {
        return earnAll;
    }

    @JSONField(name = "roi_all")
    public void setRoiAll(float roiAll) {
        this.roiAll = roiAll;
    }

    @JSONField(name = "roi_all")
    public float getRoiAll() {
        return roiAll;
    }

    @JSONField(name = "roi_week")
    public void setRoiWeek(float roiWeek) {
        this.roiWeek = roiWeek;
    }

    @JSONField(name = "roi_week")
    public float getRoiWeek() {
        return roiWeek;
    }

    @JSONField(name = "roi_month")
    public void setRoiMonth(float roiMonth) {
        this.roiMonth = roiMonth;
    }

    @JSONField(name = "roi_month")
    public float getRoiMonth() {
        return roiMonth;
    }

    @JSONField(name = "fortune_rank")
    public void setFortuneRank(long fortuneRank) {
        this.fortuneRank = fortuneRank;
    }

    @JSONField(name = "fortune_rank")
    public long getFortuneRank() {
        return fortuneRank;
    }

    /**
     * The only String property; it stays null until set.
     */
    @JSONField(name = "style")
    public void setStyle(String style) {
        this.style = style;
    }

    @JSONField(name = "style")
    public String getStyle() {
        return style;
    }

    @JSONField(name = "success")
    public void setSuccess(long success) {
        this.success = success;
    }

    @JSONField(name = "success")
    public long getSuccess() {
        return success;
    }

    @JSONField(name = "failure")
    public void setFailure(long failure) {
        this.failure = failure;
    }

    @JSONField(name = "failure")
    public long getFailure() {
        return failure;
    }

    @JSONField(name = "max_roi")
    public void setMaxRoi(float maxRoi) {
        this.maxRoi = maxRoi;
    }

    @JSONField(name = "max_roi")
    public float getMaxRoi() {
        return maxRoi;
    }

    @JSONField(name = "min_roi")
    public void setMinRoi(float minRoi) {
        this.minRoi = minRoi;
    }

    @JSONField(name = "min_roi")
    public float getMinRoi() {
        return minRoi;
    }

    /**
     * Reads only earn_all, roi_all, roi_week, roi_month, fortune_rank, style, success, failure,
     * max_roi and min_roi; point_all, point_remainder and amount_hold are left as they were.
     */
    public void parseJson(String json) {
        try {
            // Invalid JSON throws here, before any field changes.
            JSONObject obj = new JSONObject(json);
            // A missing key or JSON null keeps the current value, so a partial object updates only
            // the keys present. Example: {"roi_all":0.125,"style":null} sets roiAll to 0.125f and
            // keeps style.
            if (!obj.isNull("earn_all")) {
                // getDouble also accepts numeric strings; the cast to float drops precision beyond
                // about seven digits.
                earnAll = (float) obj.getDouble("earn_all");
            }
            if (!obj.isNull("roi_all")) {
                roiAll = (float) obj.getDouble("roi_all");
            }
            if (!obj.isNull("roi_week")) {
                roiWeek = (float) obj.getDouble("roi_week");
            }
            if (!obj.isNull("roi_month")) {
                roiMonth = (float) obj.getDouble("roi_month");
            }
            if (!obj.isNull("fortune_rank")) {
                // A value that is not a number throws JSONException; fields assigned before it
                // keep their new values and the rest are skipped.
                fortuneRank = obj.getLong("fortune_rank");
            }
            if (!obj.isNull("style")) {
                style = obj.getString("style");
            }
            if (!obj.isNull("success")) {
                success = obj.getLong("success");
            }
            if (!obj.isNull("failure")) {
                failure = obj.getLong("failure");
            }
            if (!obj.isNull("max_roi")) {
                maxRoi = (float) obj.getDouble("max_roi");
            }
            if (!obj.isNull("min_roi")) {
                minRoi = (float) obj.getDouble("min_roi");
            }
        } catch (JSONException e) {
            // Parse failures are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
