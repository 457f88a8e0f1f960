/*
 * Extends PlayerSummary with ranking data: rank, earn_roi, rank type and three win counters, all
 * bound to snake_case keys through @JSONField accessors. It is the element type that MatchDetail
 * and PkDetail build from their players arrays.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.EntityMarker;

public class RankedPlayer extends PlayerSummary implements EntityMarker {

    private static final long serialVersionUID = 6044907567771556793L;

    public int rank;
    
    @JSONField(name = "rank")
    public int getRank() { return rank; }

    @JSONField(name = "rank")
    public void setRank(int rank) { this.rank=rank; }
    
    public float earnRoi;
    
    @JSONField(name = "earn_roi")
    public float getEarnRoi() { return earnRoi; }

    @JSONField(name = "earn_roi")
    public void setEarnRoi(float earnRoi) { this.earnRoi=earnRoi; }
    
    public int rankType;
    
    @JSONField(name = "rank_type")
    public int getRankType() { return rankType; }

    @JSONField(name = "rank_type")
    public void setRankType(int rankType) { this.rankType=rankType; }
    
    public int weekWinCount;
    
    @JSONField(name = "week_win_count")
    public int getWeekWinCount() { return weekWinCount; }

    @JSONField(name = "week_win_count")
    public void setWeekWinCount(int weekWinCount) { this.weekWinCount=weekWinCount; }
    

    /**
     * pWinCount and pkWinCount are separate fields under p_win_count and pk_win_count; their
     * getters getPWinCount and getPKWinCount differ only by the K.
     */
    public int pWinCount;
    
    @JSONField(name = "p_win_count")
    public int getPWinCount() { return pWinCount; }

    @JSONField(name = "p_win_count")
    public void setPWinCount(int pWinCount) { this.pWinCount=pWinCount; }
    
    public int pkWinCount;
    
    @JSONField(name = "pk_win_count")
    public int getPKWinCount() { return pkWinCount; }

    @JSONField(name = "pk_win_count")
    public void setPKWinCount(int pkWinCount) { this.pkWinCount=pkWinCount; }

    public float getRankableFlag() {
        return weekWinCount;
    }
}
