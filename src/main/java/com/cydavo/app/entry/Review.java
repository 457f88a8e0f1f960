/*
 * Review entry filled from an already parsed JSONObject; each key is read only when present and
 * not JSON null, so missing keys leave defaults or earlier values.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class Review implements IEntity {

	private static final long serialVersionUID = -6658723315667187840L;

	public long reviewId;
	public long reviewUserId;
	public String reviewUserAvatar;
	public String reviewUserName;
	public String reviewTime;
	public int reviewLikesCount;
	public String reviewContent;

	/**
	 * Unlike the other parsers here, a JSONException from a value of the wrong type propagates to
	 * the caller, with the fields before it already assigned; a null argument raises
	 * NullPointerException.
	 */
	public void fromJson(JSONObject jsonObj) throws JSONException {
		if (!jsonObj.isNull("review_id")) {
			reviewId = jsonObj.getLong("review_id");
		}
		if (!jsonObj.isNull("review_user_id")) {
			reviewUserId = jsonObj.getLong("review_user_id");
		}
		if (!jsonObj.isNull("review_user_avatar")) {
			reviewUserAvatar = jsonObj.getString("review_user_avatar");
		}
		if (!jsonObj.isNull("review_user_name")) {
			reviewUserName = jsonObj.getString("review_user_name");
		}
		if (!jsonObj.isNull("review_time")) {
			reviewTime = jsonObj.getString("review_time");
		}
		if (!jsonObj.isNull("review_likes_count")) {
			reviewLikesCount = jsonObj.getInt("review_likes_count");
		}
		if (!jsonObj.isNull("review_content")) {
			reviewContent = jsonObj.getString("review_content");
		}
	}
}
