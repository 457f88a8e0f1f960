/*
 * Bean for a news entry that fastjson fills and writes through the annotated getters and setters,
 * which map snake_case keys such as image_url and source_id onto camelCase fields. The type,
 * source id and url accessors override BannerItem's, so code holding a BannerItem reference reads
 * the values stored in this class's own fields. A key missing from the JSON leaves its field at
 * the Java default.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class NewsItem3 extends BannerItem {

    private static final long serialVersionUID = 1300099081576690645L;

    public String imageUrl;
    
    @JSONField(name = "image_url")
    public String getImageUrl() { return imageUrl; }

    @JSONField(name = "image_url")
    public void setImageUrl(String imageUrl) { this.imageUrl=imageUrl; }
    
    public String title;
    
    @JSONField(name = "title")
    public String getTitle() { return title; }
    
    @JSONField(name = "title")
    public void setTitle(String title) { this.title=title; }
    
    public int type;
    
    @Override
    @JSONField(name = "type")
    public int getType() { return type; }
    
    @Override
    @JSONField(name = "type")
    public void setType(int type) { this.type=type; }
    
    public String sourceId;
    
    @Override
    @JSONField(name = "source_id")
    public String getSourceId() { return sourceId; }

    @Override
    @JSONField(name = "source_id")
    public void setSourceId(String sourceId) { this.sourceId=sourceId; }
    
    public String url;
    
    @Override
    @JSONField(name = "url")
    public String getUrl() { return url; }
    
    @Override
    @JSONField(name = "url")
    public void setUrl(String url) { this.url=url; }
}
