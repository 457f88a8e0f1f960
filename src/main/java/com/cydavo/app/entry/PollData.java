/*
 * Holds the result of one poll. fromJson reads counters, a timestamp, two string ids and an
 * optional nested message group from a JSON object. Scalar keys go through the JsonUtils opt
 * helpers, while "message" is parsed into a new MessageGroup only when it is present and non-null.
 * hasMessageResponse reports whether that group exists and is flagged ok.
 */
package com.cydavo.app.entry;

import com.cydavo.app.message.MessageGroup;
import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PollData implements IEntity {
    private static final long serialVersionUID = 7453665610796276000L;

    private int timeLineTipsCount;
    private boolean timeLineHasNew;
    private int fansCount;
    private int sysMsgCount;
    private long timestamp;
    private MessageGroup messageResponse;
    private int friendCount;
    private int purchaseDone;
    private String cid;
    private String mid;
    
    public int getPurchaseDone() {
		return purchaseDone;
	}
	public void setPurchaseDone(int purchaseDone) {
		this.purchaseDone = purchaseDone;
	}
	public int getTimeLineTipsCount() {
        return timeLineTipsCount;
    }
    public int getNewFansCount() {
        return fansCount;
    }
    public int getSysMsgCount() {
        return sysMsgCount;
    }
    
    /**
     * Returns false until fromJson or setMessageResponse supplies a group whose isOk() holds.
     */
    public boolean hasMessageResponse() {
        return messageResponse != null && messageResponse.isOk();
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    /**
     * Each call overwrites the scalar fields, but a poll without "message" keeps the previous
     * messageResponse instead of clearing it. A null jsonObject fails at jsonObject.isNull at the
     * latest, with a NullPointerException that the JSONException catch does not handle.
     */
    public void fromJson(JSONObject jsonObject) {
        try {
            fansCount = JsonUtils.optInt(jsonObject, "fans_count");
            friendCount = JsonUtils.optInt(jsonObject, "friend_count");
            sysMsgCount = JsonUtils.optInt(jsonObject, "sysmsg_count");
            timestamp = JsonUtils.optLong(jsonObject, "t");
            purchaseDone = JsonUtils.optInt(jsonObject, "purchase_done");
            cid = JsonUtils.optString(jsonObject, "cid");
            mid = JsonUtils.optString(jsonObject, "mid");
            if(!jsonObject.isNull("message")) {
            	MessageGroup messageResponse = new MessageGroup();
            	messageResponse.parseFromJson(jsonObject.getJSONObject("message"));
            	// Once parseFromJson returns, the group is flagged ok, so any "message" object
            	// that parses makes hasMessageResponse true.
            	messageResponse.setOk(true);
                setMessageResponse(messageResponse);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        } 
    }
    /**
     * Lists only the four tip and count fields and the timestamp; the labels keep an m prefix that
     * the fields lack.
     */
    @Override
    public String toString() {
        return "PollData [mTimeLineTipsCount=" + timeLineTipsCount + ", mTimeLineHasNew=" + timeLineHasNew
                + ", mFansCount=" + fansCount + ", mSysMsgCount=" + sysMsgCount + ", mTimestamp=" + timestamp
                + "]";
    }
	public MessageGroup getMessageResponse() {
		return messageResponse;
	}
	public void setMessageResponse(MessageGroup messageResponse) {
		this.messageResponse = messageResponse;
	}
	public int getFriendCount() {
		return friendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}

   
}
