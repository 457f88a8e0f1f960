/*
 * Holds one comment on a news item: its id, text, time string, like count and the writing user as
 * a nested UserProfile2. fastjson maps each field through an annotated accessor pair to a
 * snake_case JSON key.
 */
package com.cydavo.app.entry.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;
import com.cydavo.app.entry.UserProfile2;

public class CommentItem implements IEntity {
    private static final long serialVersionUID = 276656401635642280L;

    public String commentId;
    public String content;
    public String time;
    public int likesCount;
    public UserProfile2 writer;

    @JSONField(name = "comment_id")
    public String getCommentId() {
        return commentId;
    }

    @JSONField(name = "comment_id")
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @JSONField(name = "content")
    public String getContent() {
        return content;
    }

    @JSONField(name = "content")
    public void setContent(String content) {
        this.content = content;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @JSONField(name = "time")
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The underscored accessor names do not affect the key, which the annotation fixes as
     * likes_count, while the value lands in the likesCount field.
     */
    @JSONField(name = "likes_count")
    public int getLikes_count() {
        return likesCount;
    }

    @JSONField(name = "likes_count")
    public void setLikes_count(int likesCount) {
        this.likesCount = likesCount;
    }

    /**
     * The writer is read as a nested JSON object into UserProfile2; if the key is absent, it stays
     * null.
     */
    @JSONField(name = "writer")
    public UserProfile2 getWriter() {
        return writer;
    }

    @JSONField(name = "writer")
    public void setWriter(UserProfile2 writer) {
        this.writer = writer;
    }

}
