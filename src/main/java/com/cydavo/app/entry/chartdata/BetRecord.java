/*
 * Fastjson bean for one bet record: record id, time, vote value, open value, a win flag and a coin
 * amount, each mapped through paired @JSONField accessors to its snake_case key.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class BetRecord implements IEntity {

    private static final long serialVersionUID = -2334500068448205548L;

    public String recordId;
    
    @JSONField(name = "record_id")
    public String getRecordId() { return recordId; }

    @JSONField(name = "record_id")
    public void setRecordId(String recordId) { this.recordId=recordId; }
    
    public String time;
    
    @JSONField(name = "time")
    public String getTime() { return time; }

    @JSONField(name = "time")
    public void setTime(String time) { this.time=time; }
    
    /**
     * vote_value is kept as a string while open_value is a float, so comparing the two needs a
     * conversion by the caller.
     */
    public String voteValue;
    
    @JSONField(name = "vote_value")
    public String getVoteValue() { return voteValue; }

    @JSONField(name = "vote_value")
    public void setVoteValue(String voteValue) { this.voteValue=voteValue; }
    
    public float openValue;
    
    @JSONField(name = "open_value")
    public float getOpenValue() { return openValue; }

    @JSONField(name = "open_value")
    public void setOpenValue(float openValue) { this.openValue=openValue; }
    
    /**
     * The getter is getWin rather than isWin; the annotation supplies the key, so fastjson does
     * not depend on the getter's name.
     */
    public boolean win;
    
    @JSONField(name = "win")
    public boolean getWin() { return win; }

    @JSONField(name = "win")
    public void setWin(boolean win) { this.win=win; }
    
    /**
     * A long, so coin totals beyond the int range are kept whole.
     */
    public long coin;
    
    @JSONField(name = "coin")
    public long getCoin() { return coin; }

    @JSONField(name = "coin")
    public void setCoin(long coin) { this.coin=coin; }
}
