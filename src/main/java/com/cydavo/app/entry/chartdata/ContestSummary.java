/*
 * Fastjson bean for a contest header: title, total coins from coin_all, an int status and a long
 * timer, each read and written through accessors annotated with its JSON key.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class ContestSummary implements IEntity {

    private static final long serialVersionUID = 2229876597022991096L;

    public String title;
    
    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }
    
    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }
    
    public long coinAll;
    
    @JSONField(name = "coin_all")
    public long getCoinAll() { return coinAll; }

    @JSONField(name = "coin_all")
    public void setCoinAll(long coinAll) { this.coinAll=coinAll; }
    
    public int status;
    
    @JSONField(name = "status")
    public int getStatus() { return status; }

    @JSONField(name = "status")
    public void setStatus(int status) { this.status=status; }
    
    /**
     * timer is kept as a raw long; no unit or conversion is applied in this class.
     */
    public long timer;
    
    @JSONField(name = "timer")
    public long getTimer() { return timer; }

    @JSONField(name = "timer")
    public void setTimer(long timer) { this.timer=timer; }
}
