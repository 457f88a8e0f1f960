/*
 * Review record bound to JSON by fastjson through annotated accessors. Each getter and setter pair
 * shares one snake_case key prefixed review_, for example review_likes_count for reviewLikesCount.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class ReviewInfo implements IEntity {
    private static final long serialVersionUID = 8650925837090964261L;
    /**
     * 评价人的id
     */
    public String reviewUserId;
    /**
     * 评价人头像的url
     */
    public String reviewUserAvatar;
    /**
     * 评价人的名字
     */
    public String reviewUserName;
    /**
     * 评价时间
     */
    public String reviewTime;
    /**
     * 评价点赞数
     */
    public int reviewLikesCount;
    /**
     * 评价内容
     */
    public String reviewContent;
    
    /**
     * Without these names, serialisation would write the Java property names, such as
     * reviewUserId. Both accessors of a pair must carry the same name, or reading and writing
     * would use different keys.
     */
    @JSONField(name="review_user_id")
    public String getReviewUserId() {
        return reviewUserId;
    }
    
    @JSONField(name="review_user_id")
    public void setReviewUserId(String reviewUserId) {
        this.reviewUserId = reviewUserId;
    }
    
    @JSONField(name="review_user_avatar")
    public String getReviewUserAvatar() {
        return reviewUserAvatar;
    }
    
    @JSONField(name="review_user_avatar")
    public void setReviewUserAvatar(String reviewUserAvatar) {
        this.reviewUserAvatar = reviewUserAvatar;
    }
    
    @JSONField(name="review_user_name")
    public String getReviewUserName() {
        return reviewUserName;
    }
    
    @JSONField(name="review_user_name")
    public void setReviewUserName(String reviewUserName) {
        this.reviewUserName = reviewUserName;
    }
    
    @JSONField(name="review_time")
    public String getReviewTime() {
        return reviewTime;
    }
    
    @JSONField(name="review_time")
    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }
    
    /**
     * reviewLikesCount is the only numeric field; the other five, including reviewTime, are plain
     * strings with no format enforced here.
     */
    @JSONField(name="review_likes_count")
    public int getReviewLikesCount() {
        return reviewLikesCount;
    }
    
    @JSONField(name="review_likes_count")
    public void setReviewLikesCount(int reviewLikesCount) {
        this.reviewLikesCount = reviewLikesCount;
    }
    
    @JSONField(name="review_content")
    public String getReviewContent() {
        return reviewContent;
    }
    
    @JSONField(name="review_content")
    public void setReviewContent(String reviewContent) {
        this.reviewContent = reviewContent;
    }
}
