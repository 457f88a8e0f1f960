/*
 * Holds one news headline: its id, title, status, time, detail and image links, read, like and
 * comment counts, and the author as a nested AuthorInfo. Each field has an annotated getter and
 * setter, and the annotation names the snake_case JSON key that fastjson uses in both directions,
 * so the Java names can change without changing the format. Fields whose keys are missing keep
 * their Java defaults: 0 for the counts and status, null for the strings and the author.
 */
package com.cydavo.app.entry.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class NewsItem implements IEntity {
    private static final long serialVersionUID = -7742040887731559196L;

    //id（头条的id）
    public String newsId;
    //title（标题）
    public String title;
    //status（状态）
    public int status;
    //time（时间）
    public String time;
    //url（新闻详情的链接）
    public String url;
    //imageUrl（头条的配图的链接）
    public String imageUrl;
    //readCount（阅读量）
    public int readCount;
    //likeCount（赞的次数）
    public int likeCount;
    //commentCount（评论）
    public int commentCount;
    //作者信息
    public AuthorInfo author;

    /**
     * The id stays a string rather than a number, so leading zeros or non-digit ids survive the
     * round trip.
     */
    @JSONField(name = "news_id")
    public String getNewsId() {
        return newsId;
    }

    @JSONField(name = "news_id")
    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "status")
    public int getStatus() {
        return status;
    }

    @JSONField(name = "status")
    public void setStatus(int status) {
        this.status = status;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    @JSONField(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONField(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONField(name = "image_url")
    public String getImageUrl() {
        return imageUrl;
    }

    @JSONField(name = "image_url")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @JSONField(name = "read_count")
    public int getReadCount() {
        return readCount;
    }

    @JSONField(name = "read_count")
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    /**
     * The author is parsed with the same AuthorInfo mapping used on its own, so the nested keys
     * follow that class's annotations.
     */
    @JSONField(name = "author")
    public AuthorInfo getAuthor() {
        return author;
    }

    @JSONField(name = "author")
    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    @JSONField(name = "like_count")
    public int getLikeCount() {
        return likeCount;
    }

    @JSONField(name = "like_count")
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The setter is declared before the getter here, but fastjson pairs them by annotation name,
     * so declaration order does not matter.
     */
    @JSONField(name = "comment_count")
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    @JSONField(name = "comment_count")
    public int getCommentCount() {
        return commentCount;
    }
}
