/*
 * Holds the body and counters of one news article for fastjson, pairing each mapped field with a
 * getter and a setter annotated with its snake_case key.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class NewsDetail implements IEntity {
    
    private static final long serialVersionUID = 4592313501866671838L;
    
    public String newsId;
    public String newsTime;
    public String content;
    public boolean liked;
    /**
     * likedCount and readCount are longs, so counts beyond the int range still parse; an absent
     * key leaves 0.
     */
    public long likedCount;
    public long readCount;
    /**
     * isTop, isHot and commentCount have no annotated accessors in this class, so no snake_case
     * key is tied to them here, unlike the fields above.
     */
    public boolean isTop;
    public boolean isHot;
    public int commentCount;

    @JSONField(name = "news_id")
    public String getNewsId() {
        return newsId;
    }

    @JSONField(name = "news_id")
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    @JSONField(name = "news_time")
    public String getNewsTime() {
        return newsTime;
    }

    @JSONField(name = "news_time")
    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    @JSONField(name = "content")
    public String getContent() {
        return content;
    }

    @JSONField(name = "content")
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The liked key is named explicitly on both accessors, so reading and writing use the same
     * key.
     */
    @JSONField(name = "liked")
    public boolean getLiked(){
        return liked;
    }

    @JSONField(name = "liked")
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @JSONField(name = "liked_count")
    public long getLikedCount() {
        return likedCount;
    }

    @JSONField(name = "liked_count")
    public void setLikedCount(long likedCount) {
        this.likedCount = likedCount;
    }

    @JSONField(name = "read_count")
    public long getReadCount() {
        return readCount;
    }

    @JSONField(name = "read_count")
    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }
    
    
    
}
