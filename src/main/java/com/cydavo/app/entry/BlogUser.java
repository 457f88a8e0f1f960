/*
 * Reads a blog user from an org.json object whose keys carry a blog_user_ prefix, and stores every
 * value as a String, count and focus included.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogUser implements IEntity{

    private static final long serialVersionUID = 1920089352417044725L;
    
    public String name;
    public String sign;
    public String id;
    public String count;
    public String avatar;
    public String focus;
    
    public BlogUser(){
        
    }
    
    /**
     * A key that is absent or JSON null leaves its field as it was, so a reused instance keeps
     * older values; a JSONException is not caught and reaches the caller with the earlier fields
     * already set.
     */
    public void applyJson(JSONObject json) throws JSONException {
        if(!json.isNull("blog_user_name")){
            name = json.getString("blog_user_name");
        }
        if(!json.isNull("blog_user_sign")){
            sign = json.getString("blog_user_sign");
        }
        if(!json.isNull("blog_user_id")){
            id = json.getString("blog_user_id");
        }
        if(!json.isNull("blog_user_count")){
            count = json.getString("blog_user_count");
        }
        if(!json.isNull("blog_user_avatar")){
            avatar = json.getString("blog_user_avatar");
        }
        if(!json.isNull("blog_user_focus")){
            focus = json.getString("blog_user_focus");
        }
    }

}
