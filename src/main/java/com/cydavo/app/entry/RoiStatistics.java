/*
 * Extends a user profile with ranking and return statistics. applyJsonString lets the parent parse
 * the same text, then reads the scores, the win and loss counts and the weekly, monthly and yearly
 * returns. Finally, computeRates derives the win and loss ratios and picks display colours from
 * app resources. The colour fields depend on the ratios, so the ratios are computed first.
 */
package com.cydavo.app.entry;

import com.cydavo.R;
import com.cydavo.app.main.ShApplication;
import com.cydavo.common.utils.TextFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoiStatistics extends UserProfile3 {
    private static final long serialVersionUID = 7080539526160684525L;

    public float rankPoint;
    public int point;
    public int timelineCount;
    public int success; // 胜利次数
    public int failure; // 失败次数
    public float roiWeek; // 周收益率
    public float roiMonth; // 月收益率
    public float roiYear; // 年收益率
    public float pointAll;
    public float successRate; // 胜率
    public float failureRate; // 败率

    public int weekColor; // 周收益率字体颜色
    public int monthColor;// 月收益率字体颜色
    public int successColor; //胜率字体颜色 
    public int failureColor; // 败率字体颜色

    @Override
    public void applyJsonString(String jsonString) {
        // The parent parses the string first; this method then parses it again into its own
        // JSONObject.
        super.applyJsonString(jsonString);
        JSONObject itemObject;

        try {
            itemObject = new JSONObject(jsonString);

            if (!itemObject.isNull("rank_point")) {
                rankPoint = (float) itemObject.getDouble("rank_point");
            }

            if (!itemObject.isNull("point")) {
                point = itemObject.getInt("point");
            }

            if (!itemObject.isNull("timeline_count")) {
                timelineCount = itemObject.getInt("timeline_count");
            }

            if (!itemObject.isNull("success")) {
                success = itemObject.getInt("success");
            }

            if (!itemObject.isNull("failure")) {
                failure = itemObject.getInt("failure");
            }

            if (!itemObject.isNull("roi_week")) {
                roiWeek = (float) itemObject.getDouble("roi_week");

            }
            if (!itemObject.isNull("roi_month")) {
                roiMonth = (float) itemObject.getDouble("roi_month");

            }
            if (!itemObject.isNull("roi_year")) {
                roiYear = (float) itemObject.getDouble("roi_year");
            }
            if (!itemObject.isNull("point_all")) {
                pointAll = (float) itemObject.getDouble("point_all");
            }
            // Runs only when every read above succeeded. A JSONException skips it and leaves the
            // rates and colours as they were.
            computeRates();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no wins and no losses, the ratios are left as they were (0 on a fresh object), which
     * avoids 0/0. For 3 wins and 1 loss, successRate starts as 0.75 and failureRate as 0.25, and
     * each then passes through TextFormatUtils.format2Decimals and back to a float.
     */
    private void computeRates() {
        if (success != 0 || failure != 0) {
            successRate = (float) success / (success + failure);
            successRate = Float.parseFloat(TextFormatUtils.format2Decimals(successRate));

            failureRate = (float) failure / (success + failure);
            failureRate = Float.parseFloat(TextFormatUtils.format2Decimals(failureRate));
        }

        // A zero return takes the neutral line colour, a positive one the up colour and a negative
        // one the down colour. The monthly return follows the same rule, while the yearly return
        // gets no colour.
        weekColor = (roiWeek == 0) ? ShApplication.getAppResources().getColor(R.color.full_line0_color)
                : ((roiWeek > 0) ? ShApplication.getAppResources().getColor(R.color.font_up_color) : ShApplication
                        .getAppResources().getColor(R.color.font_down_color));

        monthColor = (roiMonth == 0) ? ShApplication.getAppResources().getColor(R.color.full_line0_color)
                : ((roiMonth > 0) ? ShApplication.getAppResources().getColor(R.color.font_up_color) : ShApplication
                        .getAppResources().getColor(R.color.font_down_color));

        // The win ratio gets the neutral colour at zero and the up colour otherwise, with no down
        // case; the loss ratio mirrors this with the down colour.
        successColor = (successRate == 0) ? ShApplication.getAppResources().getColor(R.color.full_line0_color)
                : ShApplication.getAppResources().getColor(R.color.font_up_color);

        failureColor = (failureRate == 0) ? ShApplication.getAppResources().getColor(R.color.full_line0_color)
                : ShApplication.getAppResources().getColor(R.color.font_down_color);

    }
}
