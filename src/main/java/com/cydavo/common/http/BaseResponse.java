/*
 * Base for parsed server responses. It holds a success flag and an error text, and parseJson turns
 * a body into a JSONObject, treating a top-level msg field as an error.
 */
package com.cydavo.common.http;

import com.cydavo.app.entry.IEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据响应基类、可以被override
 * 
 */

public abstract class BaseResponse implements IEntity{

    private static final long serialVersionUID = 4015424135729634289L;
    private boolean ok;
    private String error;

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * Returns the same flag as isOk.
     */
    public boolean isSuccess() {
        return ok;
    }

    public JSONObject parseJson(String content) {
        JSONObject json = null;
        try {
            json = new JSONObject(content);
            // 含有msg字段时视为出错
            if (json.has("msg")) {
                String error = json.getString("msg");
                setError(error);
                setOk(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On malformed content, the exception is printed and an empty JSONObject is returned with
        // ok and error unchanged; ok is never set to true here.
        return json == null ? new JSONObject() : json;
    }

}
