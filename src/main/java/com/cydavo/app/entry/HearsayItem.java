package com.cydavo.app.entry;

import com.cydavo.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hearsay (小道消息), as the server sends it and as the hearsay table keeps it. praised is local
 * state (the likes table), never parsed.
 */
public class HearsayItem implements IEntity {
	private static final long serialVersionUID = -1849275203419830127L;
	public long id;
	public String content;
	public long likeCount;
	public long reviewCount;
	public String source;
	public String updateTime;
	public String avatar;
	public boolean praised;

	/**
	 * A JSONException stops at the failing field. Fields before it are set, and the rest keep
	 * their previous values.
	 */
	public void fromJson(JSONObject json) {
		try {
			id = JsonUtils.optLong(json, "id");
			content = JsonUtils.optString(json, "content");
			likeCount = JsonUtils.optLong(json, "likes");
			reviewCount = JsonUtils.optLong(json, "reviews");
			source = JsonUtils.optString(json, "source");
			// The server key is "update_time"; the hearsay table stores it as "time".
			updateTime = JsonUtils.optString(json, "update_time");
			avatar = JsonUtils.optString(json, "avatar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
