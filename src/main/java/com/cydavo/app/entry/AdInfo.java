/*
 * Ad record whose public fields are bound to JSON by fastjson through annotated accessors.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class AdInfo implements IEntity {
    private static final long serialVersionUID = 6242670321154640212L;

    public int type;
    public String adid;
    public long delay;
    public String imgUrl;
    public String adUrl;
    public long validTimestamp;
    
    @JSONField(name="type")
    public void setType(int type) {
        this.type = type;
    }
    @JSONField(name="type")
    public int getType() {
        return type;
    }
    @JSONField(name="adid")
    public void setAdid(String adid) {
        this.adid = adid;
    }
    @JSONField(name="adid")
    public String getAdid() {
        return adid;
    }
    @JSONField(name="delay")
    public void setDelay(long delay) {
        this.delay = delay;
    }
    @JSONField(name="delay")
    public long getDelay() {
        return delay;
    }
    /**
     * Without these names, serialisation would emit the Java property names (imgUrl, adUrl,
     * validTimestamp) instead of the snake_case keys img_url, ad_url and valid_timestamp.
     */
    @JSONField(name="img_url")
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    @JSONField(name="img_url")
    public String getImgUrl() {
        return imgUrl;
    }
    @JSONField(name="ad_url")
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
    @JSONField(name="ad_url")
    public String getAdUrl() {
        return adUrl;
    }
    @JSONField(name="valid_timestamp")
    public void setValidTimestamp(long validTimestamp) {
        this.validTimestamp = validTimestamp;
    }
    @JSONField(name="valid_timestamp")
    public long getValidTimestamp() {
        return validTimestamp;
    }
}
