/*
 * Holds a user profile that is filled by fastjson through the annotated accessors, or from
 * org.json through applyJson, which reads each key with a JsonUtils opt helper. applyJsonString
 * parses text and delegates to applyJson. Identity rests on uid alone: equals and hashCode both
 * use it, so profiles, RankedUser subclasses included, collapse by uid in hash-based collections.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile3 implements IEntity{

    private static final long serialVersionUID = 4651121261649205966L;
    
    public long uid;
    public String name;
    public String nickname;
    public int gender;
    public long fans;
    public long follow;
    public String picture;
    public String address;
    public long friend;
    public int verify;
    public long coin;
    
    /**
     * A null json is ignored; otherwise each field is assigned from its helper in turn, and a
     * JSONException from one helper stops the remaining assignments while the earlier ones stay.
     */
    public void applyJson(JSONObject json) {
        if (json != null) {
            try {
                uid = JsonUtils.optLong(json, "uid");
                name = JsonUtils.optString(json, "name");
                nickname = JsonUtils.optString(json, "nickname");
                gender = JsonUtils.optInt(json, "gender");
                fans = JsonUtils.optLong(json, "fans");
                follow = JsonUtils.optLong(json, "follow");
                picture = JsonUtils.optString(json, "picture");
                address = JsonUtils.optString(json, "address");
                friend = JsonUtils.optLong(json, "friend");
                verify = JsonUtils.optInt(json, "verify");
                coin = JsonUtils.optLong(json, "coin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * Text that is not a JSON object prints a trace and leaves all fields as they were.
     */
    public void applyJsonString(String info) {
        try {
            JSONObject json = new JSONObject(info);
            applyJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together with XOR: uid 5 gives 5, and uid
        // 4294967296 (2^32) gives 1. The hash depends only on uid, so a profile's uid should not
        // change while it is in a HashSet or is a HashMap key.
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Any UserProfile3, subclasses included, with the same uid is equal regardless of name or
        // other fields; profiles never given a uid all hold 0 and so are equal to each other.
        return this == o
                || (o instanceof UserProfile3 && uid == ((UserProfile3) o).uid);
    }

    @JSONField(name = "uid")
    public void setUid(long uid) {
        this.uid = uid;
    }
    
    @JSONField(name = "uid")
    public long getUid() {
        return uid;
    }
    
    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }
    
    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "nickname")
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    
    @JSONField(name = "nickname")
    public String getNickname() {
        return nickname;
    }

    @JSONField(name = "gender")
    public void setGender(int gender) {
        this.gender = gender;
    }
    
    @JSONField(name = "gender")
    public int getGender() {
        return gender;
    }

    @JSONField(name = "fans")
    public void setFans(long fans) {
        this.fans = fans;
    }

    @JSONField(name = "fans")
    public long getFans() {
        return fans;
    }

    @JSONField(name = "follow")
    public void setFollow(long follow) {
        this.follow = follow;
    }
    
    @JSONField(name = "follow")
    public long getFollow() {
        return follow;
    }

    @JSONField(name = "picture")
    public void setPicture(String picture) {
        this.picture = picture;
    }
    
    @JSONField(name = "picture")
    public String getPicture() {
        return picture;
    }

    @JSONField(name = "address")
    public void setAddress(String address) {
        this.address = address;
    }
    
    @JSONField(name = "address")
    public String getAddress() {
        return address;
    }

    @JSONField(name = "friend")
    public void setFriend(long friend) {
        this.friend = friend;
    }
    
    @JSONField(name = "friend")
    public long getFriend() {
        return friend;
    }

    @JSONField(name = "verify")
    public void setVerify(int verify) {
        this.verify = verify;
    }

    @JSONField(name = "verify")
    public int getVerify() {
        return verify;
    }

    @JSONField(name = "coin")
    public void setCoin(long coin) {
        this.coin = coin;
    }
    
    @JSONField(name = "coin")
    public long getCoin() {
        return coin;
    }

}
