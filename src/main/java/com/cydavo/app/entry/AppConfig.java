/*
 * Holds app-wide settings with built-in defaults and lets a JSON string override them. fromJson
 * parses the text and replaces only keys that are present and non-null, so the defaults survive a
 * partial payload. The keys mix upper case (REFRESHTIME, LOGOPREFIX) and snake_case
 * (loop_request_frq, q_token, q_urlpre), and each must match exactly.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig implements IEntity {
    private static final long serialVersionUID = -5550347992872368904L;
    private String qToken;

    private String qUrlPrefix;

    /**
     * Stays 10 until fromJson finds REFRESHTIME; this class sets no unit for it.
     */
    private long refreshTime = 10; // 刷新时间
    private long loopFrequency = 30; // 轮循频率
    private String logoPrefix = "http://logo-cdn.example/";
    
    private boolean singleton = false;
	
    public long getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}
	public long getLoopFrequency() {
		return loopFrequency;
	}
	public void setLoopFrequency(long loopFrequency) {
		this.loopFrequency = loopFrequency;
	}
	public String getLogoPrefix() {
		return logoPrefix;
	}
	public void setLogoPrefix(String logoPrefix) {
		this.logoPrefix = logoPrefix;
	}

	/**
	 * Unparseable text or a wrongly typed value prints the exception and stops. Keys read before
	 * the failure stay applied, and later ones keep their defaults.
	 */
	public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.isNull("REFRESHTIME") == false) {
                refreshTime = jsonObject.getLong("REFRESHTIME");
            }
            if (jsonObject.isNull("LOGOPREFIX") == false) {
                logoPrefix = jsonObject.getString("LOGOPREFIX");
            }
            if (jsonObject.isNull("loop_request_frq") == false) {
                loopFrequency = jsonObject.getLong("loop_request_frq");
            }
            if (jsonObject.isNull("singleton") == false) {
            	singleton = jsonObject.getBoolean("singleton");
            }
            if (jsonObject.isNull("q_token") == false) {
            	qToken = jsonObject.getString("q_token");
            }
            if(jsonObject.isNull("q_urlpre") == false) {
            	// Goes through the setter, unlike the other keys, which assign fields directly.
            	setQUrlPrefix(jsonObject.getString("q_urlpre"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}
    
	public String getQToken() {
		return qToken;
	}
	
	public void setQToken(String qToken) {
		this.qToken = qToken;
	}
	
	public String getQUrlPrefix() {
		return qUrlPrefix;
	}
	
	public void setQUrlPrefix(String qUrlPrefix) {
		this.qUrlPrefix = qUrlPrefix;
	}
}
