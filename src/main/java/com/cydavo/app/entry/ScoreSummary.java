/*
 * Carries a user's score summary as float totals and long rank values, each mapped by fastjson to
 * a snake_case key through an annotated setter and getter.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 业绩统计
 */
public class ScoreSummary implements IEntity {

    private static final long serialVersionUID = 8164061699909608357L;

    // 总成绩
    public float pointAll;
    // 总收益
    public float earnAll;
    // 总收益率
    public float roiAll;
    /**
     * pointRemainder maps to point_remainder; like the other totals it is a 32-bit float, so a
     * value of 1234567.89 is held as 1234567.875.
     */
    public float pointRemainder;
    // 排名
    public long rank;
    // 排名变化
    public long rankMove;

    @JSONField(name = "point_all")
    public void setPointAll(float pointAll) {
        this.pointAll = pointAll;
    }

    @JSONField(name = "point_all")
    public float getPointAll() {
        return pointAll;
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

    @JSONField(name = "point_remainder")
    public void setPointRemainder(float pointRemainder) {
        this.pointRemainder = pointRemainder;
    }

    @JSONField(name = "point_remainder")
    public float getPointRemainder() {
        return pointRemainder;
    }

    @JSONField(name = "rank")
    public void setRank(long rank) {
        this.rank = rank;
    }

    @JSONField(name = "rank")
    public long getRank() {
        return rank;
    }

    @JSONField(name = "rank_move")
    public void setRankMove(long rankMove) {
        this.rankMove = rankMove;
    }

    @JSONField(name = "rank_move")
    public long getRankMove() {
        return rankMove;
    }

    
}
