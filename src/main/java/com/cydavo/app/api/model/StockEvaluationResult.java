/*
 * Carries two Evaluation arrays, one from the "evaluate" key and one from "trend", each received
 * as JSON text and converted by JsonUtils.parseArray.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.Evaluation;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class StockEvaluationResult extends BaseResponse {

    private static final long serialVersionUID = 1251016947178775543L;
    
    private Evaluation[] evaluate; // 评估
    private Evaluation[] trend; // 趋势

    @JSONField(name = "evaluate")
    public void setEvaluate(String value) {
        evaluate = JsonUtils.parseArray(value, Evaluation.class);
    }

    @JSONField(name = "evaluate")
    public Evaluation[] getEvaluate() {
        return evaluate;
    }

    /**
     * Uses the same element type as evaluate; the two arrays are filled independently, and either
     * stays null if its key is absent.
     */
    @JSONField(name = "trend")
    public void setTrend(String value) {
        trend = JsonUtils.parseArray(value, Evaluation.class);
    }

    @JSONField(name = "trend")
    public Evaluation[] getTrend() {
        return trend;
    }

}
