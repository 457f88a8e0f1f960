/*
 * Extends the basic competition record with the fields of one competition's detail, each mapped by
 * fastjson to a snake_case key through an annotated setter and getter. The inherited type, status,
 * competition_id and competition_name mappings still apply, so one JSON object fills both levels.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class CompetitionDetail extends CompetitionInfo2{

    private static final long serialVersionUID = -7173358524873385081L;
    
    public String desc;
    public String time;
    /**
     * playerNum is a long, so a player_num count beyond the int range still parses.
     */
    public long playerNum;
    public String url;
    public boolean isJoined;
    /**
     * fastjson fills top_users from a JSON array whose elements become EntityConfig objects; if
     * the key is absent, the field keeps its default of null rather than an empty array.
     */
    public EntityConfig[] topUsers;
    public String logo;
    public String joinIntro;
    public String joinNeed;

    @JSONField(name = "desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JSONField(name = "desc")
    public String getDesc() {
        return desc;
    }

    @JSONField(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "player_num")
    public void setPlayerNum(long playerNum) {
        this.playerNum = playerNum;
    }

    @JSONField(name = "player_num")
    public long getPlayerNum() {
        return playerNum;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "is_joined")
    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    /**
     * The getter is named getIsJoined, and the explicit is_joined name makes fastjson write the
     * same key that the setter reads.
     */
    @JSONField(name = "is_joined")
    public boolean getIsJoined() {
        return isJoined;
    }

    @JSONField(name = "top_users")
    public void setTopUsers(EntityConfig[] topUsers) {
        this.topUsers = topUsers;
    }

    @JSONField(name = "top_users")
    public EntityConfig[] getTopUsers() {
        return topUsers;
    }

    @JSONField(name = "logo")
    public void setLogo(String logo) {
        this.logo = logo;
    }

    @JSONField(name = "logo")
    public String getLogo() {
        return logo;
    }

    @JSONField(name = "join_intro")
    public void setJoinIntro(String joinIntro) {
        this.joinIntro = joinIntro;
    }

    @JSONField(name = "join_intro")
    public String getJoinIntro() {
        return joinIntro;
    }

    @JSONField(name = "join_need")
    public void setJoinNeed(String joinNeed) {
        this.joinNeed = joinNeed;
    }

    @JSONField(name = "join_need")
    public String getJoinNeed() {
        return joinNeed;
    }
    
    
}
