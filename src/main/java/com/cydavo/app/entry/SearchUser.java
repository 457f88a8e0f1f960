package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * User search hit: adds to FollowInfo the searched uid as an int and an openid string.
 */
public class SearchUser extends FollowInfo {

    private static final long serialVersionUID = -6356117889251767844L;
    public int searchUid;
    public String openid;

    @JSONField(name = "search_uid")
    public void setSearchUid(int searchUid) {
        this.searchUid = searchUid;
    }

    @JSONField(name = "search_uid")
    public int getSearchUid() {
        return this.searchUid;
    }

    @JSONField(name = "openid")
    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @JSONField(name = "openid")
    public String getOpenid() {
        return this.openid;
    }
}
