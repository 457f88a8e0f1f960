/*
 * Notification record filled from a server JSON string by fromJson, which maps snake_case keys
 * such as red_or_green and is_know onto fields and leaves any field whose key is missing
 * untouched.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Notification2.
 */
public class Notification2 implements IEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7903306453900237586L;
	
	/** 通知ID. */
	public int pid;

	/** 对哪个账号的通知. */
	public long uid;

	/** 通知状态. */
	public int status;
	
	/** 通知级别. */
	public int redOrGreen;
	
	/** 是否已查看. */
	public int isKnow;
	
	/** 通知文案. */
	public String message;

	/** 通知入库时间. */
	public String createdAt;

	/** 通知入库更新时间. */
	public String updatedAt;

	/**
	 * Numeric keys are skipped when absent or JSON null, but string keys only when absent. A
	 * JSONException is printed, not thrown, so a malformed string changes nothing and a bad value
	 * keeps the fields set before it.
	 */
	public void fromJson(String jsonString){
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonString);
			if (!jsonObj.isNull("pid")) {
				pid = jsonObj.getInt("pid");
			}
			if (!jsonObj.isNull("uid")) {
				uid = jsonObj.getLong("uid");
			}
			if (!jsonObj.isNull("status")) {
				status = jsonObj.getInt("status");
			}
			if (!jsonObj.isNull("red_or_green")) {
				redOrGreen = jsonObj.getInt("red_or_green");
			}
			if (!jsonObj.isNull("is_know")) {
				isKnow = jsonObj.getInt("is_know");
			}
			if (jsonObj.has("message")) {
				message = jsonObj.getString("message");
			}
			if (jsonObj.has("createdAt")) {
				createdAt = jsonObj.getString("createdAt");
			}
			if (jsonObj.has("updatedAt")) {
				updatedAt = jsonObj.getString("updatedAt");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
