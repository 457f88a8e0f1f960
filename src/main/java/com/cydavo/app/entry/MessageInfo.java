/*
 * Message-list entry that can be filled in two ways. fromJson copies non-null org.json keys into
 * the public fields and derives the sort number od from the type. The annotated accessors let
 * fastjson bind the same keys, plus od itself. Only fromJson calls setOdByType, so fastjson
 * binding sets od only from an "od" key.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo implements IEntity {
    private static final long serialVersionUID = -5514690503285758520L;
    public int type;            // 消息类型
    public String content;        // 消息内容
    public long timestamp;        // 时间戳
    public int unreadCount;    // 未读数
    public int od = 0;      // 排序号，由类型决定
    public long uid;            // 用户ID
    public String picture;
    public String nickname;    // 昵称

    /**
     * Null input is ignored. A JSONException stops the remaining keys, so fields after the failing
     * one keep their earlier values.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {

            try {
                if (!jsonObject.isNull("type")) {
                    type = jsonObject.getInt("type");
                }
                // This runs even when "type" is absent and maps whatever type already holds; on a
                // new object that is 0, giving od 30. Placed before the other keys, it leaves od
                // matching type even if a later key fails.
                setOdByType(type);

                if (!jsonObject.isNull("content")) {
                    content = jsonObject.getString("content");
                }

                if (!jsonObject.isNull("timestamp")) {
                    timestamp = jsonObject.getLong("timestamp");
                }

                if (!jsonObject.isNull("unread_count")) {
                    unreadCount = jsonObject.getInt("unread_count");
                }

                if (!jsonObject.isNull("uid")) {
                    uid = jsonObject.getLong("uid");
                }

                if (!jsonObject.isNull("picture")) {
                    picture = jsonObject.getString("picture");
                }

                if (!jsonObject.isNull("nickname")) {
                    nickname = jsonObject.getString("nickname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps type to a sort number: 0 gives 30, 1 gives 10, 2 gives 20, 3 gives 0, 4 gives 6, 5
     * gives 4, 6 gives 2 and 7 gives 3. Other types leave od unchanged rather than resetting it.
     * For example, applying type 5 and then type 9 leaves od at 4.
     */
    private void setOdByType(int type) {
        switch (type) {
        case 0:
            od = 30;
            break;
        case 1:
            od = 10;
            break;
        case 2:
            od = 20;
            break;
        case 3:
            od = 0;
            break;
        case 4:
            od = 6;
            break;
        case 5:
            od = 4;
            break;
        case 6:
            od = 2;
            break;
        case 7:
            od = 3;
            break;
        default:
            break;
        }
    }
    
    @JSONField(name="type")
    public void setType(int type) {
        this.type = type;
    }
    @JSONField(name="type")
    public int getType() {
        return type;
    }
    @JSONField(name="content")
    public void setContent(String content) {
        this.content = content;
    }
    @JSONField(name="content")
    public String getContent() {
        return content;
    }
    @JSONField(name="timestamp")
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    @JSONField(name="timestamp")
    public long getTimestamp() {
        return timestamp;
    }
    @JSONField(name="unread_count")
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    @JSONField(name="unread_count")
    public int getUnreadCount() {
        return unreadCount;
    }
    @JSONField(name="uid")
    public void setUid(long uid) {
        this.uid = uid;
    }
    @JSONField(name="uid")
    public long getUid() {
        return uid;
    }
    @JSONField(name="picture")
    public void setPicture(String picture) {
        this.picture = picture;
    }
    @JSONField(name="picture")
    public String getPicture() {
        return picture;
    }
    @JSONField(name="nickname")
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    @JSONField(name="nickname")
    public String getNickname() {
        return nickname;
    }
    /**
     * od has accessors too, so fastjson reads and writes it as a plain key instead of deriving it
     * from type.
     */
    @JSONField(name="od")
    public void setOd(int od) {
        this.od = od;
    }
    @JSONField(name="od")
    public int getOd() {
        return od;
    }
}
