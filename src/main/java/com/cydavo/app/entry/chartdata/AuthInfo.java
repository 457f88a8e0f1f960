/*
 * Adds a token and a udid string to the UserProfile3 fields, each bound by @JSONField to a key of
 * the same name so fastjson reads and writes them.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.UserProfile3;

public class AuthInfo extends UserProfile3 {

    private static final long serialVersionUID = -7996731972657084421L;

    public String token;
    
    @JSONField(name = "token")
    public String getToken() {
        return token;
    }
    
    @JSONField(name = "token")
    public void setToken(String token) {
        this.token = token;
    }
    
    public String udid;
    
    @JSONField(name = "udid")
    public String getUdid() { return udid; }
    
    @JSONField(name = "udid")
    public void setUdid(String udid) { this.udid=udid; }
}
