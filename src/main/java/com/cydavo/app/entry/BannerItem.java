/*
 * Holds one banner entry for fastjson: each @JSONField pair of getter and setter maps a JSON key
 * to a public field, and NewsBanner extends it with an org.json reader that uses other keys.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerItem implements IEntity {
    
    private static final long serialVersionUID = -8863068755275457811L;
    
    public String bannerImg;
    public String bannerTitle;
    public String bannerLink;
    
    public int type;// 广告类型
    public String sourceId;// 广告跳转资源ID
    public String url;// 广告跳转url

    @JSONField(name = "image_url")
    public String getBannerImg() {
        return bannerImg;
    }

    @JSONField(name = "image_url")
    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    @JSONField(name = "title")
    public String getBannerTitle() {
        return bannerTitle;
    }

    @JSONField(name = "title")
    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    @JSONField(name = "type")
    public int getType() {
        return type;
    }
    @JSONField(name = "type")
    public void setType(int type) {
        this.type = type;
    }

    @JSONField(name = "source_id")
    public String getSourceId() {
        return sourceId;
    }

    @JSONField(name = "source_id")
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }
    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }
    
}
