/*
 * Adds win_roi as a float, an online flag and win_coin as a long to the UserProfile3 fields, each
 * exposed through @JSONField accessors so fastjson maps the snake_case keys.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.UserProfile3;

public class PlayerSummary extends UserProfile3 {

    private static final long serialVersionUID = -7847047580678579308L;
    
    public float winRoi;
    
    @JSONField(name = "win_roi")
    public float getWinRoi() { return winRoi; }

    @JSONField(name = "win_roi")
    public void setWinRoi(float winRoi) { this.winRoi=winRoi; }
    
    public boolean online;
    
    /**
     * The getter is getOnline, not isOnline; the annotation fixes the key as online.
     */
    @JSONField(name = "online")
    public boolean getOnline() { return online; }

    @JSONField(name = "online")
    public void setOnline(boolean online) { this.online=online; }
    
    public long winCoin;
    
    @JSONField(name = "win_coin")
    public long getWinCoin() { return winCoin; }

    @JSONField(name = "win_coin")
    public void setWinCoin(long winCoin) { this.winCoin=winCoin; }
}
