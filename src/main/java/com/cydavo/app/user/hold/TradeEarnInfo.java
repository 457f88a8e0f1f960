/*
 * Extends HoldSummary with the day's profit and profit rate, read from td_earn and td_earn_per.
 */
package com.cydavo.app.user.hold;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeEarnInfo extends HoldSummary {

    private static final long serialVersionUID = -527792875469573095L;

    // 当日盈亏
    public float tdEarn;

    // 当日盈亏率
    public float tdEarnPer;

    /**
     * fastjson sees the same name on both setter and getter, so the key matches when parsing and
     * when writing.
     */
    @JSONField(name = "td_earn")
    public void setTdEarn(float tdEarn) {
        this.tdEarn = tdEarn;
    }

    @JSONField(name = "td_earn")
    public float getTdEarn() {
        return tdEarn;
    }

    @JSONField(name = "td_earn_per")
    public void setTdEarnPer(float tdEarnPer) {
        this.tdEarnPer = tdEarnPer;
    }

    @JSONField(name = "td_earn_per")
    public float getTdEarnPer() {
        return tdEarnPer;
    }

}
