/*
 * Adds cuid, earnRoi and rank to the inherited profile fields; fastjson maps them to the keys
 * cuid, earn_roi and rank.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 有排名的用户
 */
public class RankedUser extends UserProfile3 {

    private static final long serialVersionUID = -7304528717740598517L;
    
    /**
     * These three fields are set only through the fastjson setters, because the inherited
     * applyJson does not read them; equality still compares uid alone, so two RankedUser objects
     * with the same uid but different ranks are equal.
     */
    public String cuid;
    public float earnRoi;
    public long rank;

    @JSONField(name = "cuid")
    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    @JSONField(name = "cuid")
    public String getCuid() {
        return cuid;
    }

    @JSONField(name = "earn_roi")
    public void setEarnRoi(float earnRoi) {
        this.earnRoi = earnRoi;
    }

    @JSONField(name = "earn_roi")
    public float getEarnRoi() {
        return earnRoi;
    }

    @JSONField(name = "rank")
    public void setRank(long rank) {
        this.rank = rank;
    }

    @JSONField(name = "rank")
    public long getRank() {
        return rank;
    }

}
