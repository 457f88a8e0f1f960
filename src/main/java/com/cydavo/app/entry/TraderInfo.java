/*
 * Holds descriptive data for one trader, bound by fastjson: name, description, id and three URLs.
 * Each field has a getter and setter sharing one snake_case @JSONField name, and nothing is parsed
 * or checked beyond plain assignment.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class TraderInfo implements IEntity {

    private static final long serialVersionUID = -1357265142188503732L;

    public String name;

    public String des;

    /**
     * Bound to trader_id; no format or emptiness is enforced.
     */
    public String traderId;

    /**
     * Stored as given under url and not checked as a link.
     */
    public String url;

    /**
     * Mapped to signup_url and stored as given, like the other URL fields.
     */
    public String signupUrl;

    /**
     * Bound to logo_url; a missing key leaves it null.
     */
    public String logoUrl;

    @JSONField(name = "trader_id")
    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    @JSONField(name = "trader_id")
    public String getTraderId() {
        return traderId;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "logo_url")
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @JSONField(name = "logo_url")
    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Bound to des, the same name as the field.
     */
    @JSONField(name = "des")
    public void setDes(String des) {
        this.des = des;
    }

    @JSONField(name = "des")
    public String getDes() {
        return des;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "signup_url")
    public void setSignupUrl(String signupUrl) {
        this.signupUrl = signupUrl;
    }

    @JSONField(name = "signup_url")
    public String getSignupUrl() {
        return signupUrl;
    }

}
