/*
 * Response for an article fetch or a review post. fastjson maps the article key to newsItem and
 * article_review to the reviews array through the annotated accessors. newReview is filled by
 * NewsService.postReview from the response's result field.
 */
package com.cydavo.app.stock.news;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.ReviewInfo;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.common.http.BaseResponse;

public class NewsDetailResult extends BaseResponse {

    private static final long serialVersionUID = -8805958198316567028L;
    public NewsItem newsItem;
    public ReviewInfo[] reviews;
    public ReviewInfo newReview;
    
    @JSONField(name = "article_review")
    public ReviewInfo[] getReviews() {
        return reviews;
    }
    
    @JSONField(name = "article_review")
    public void setReviews(ReviewInfo[] reviews) {
        this.reviews = reviews;
    }
    
    @JSONField(name = "article")
    public NewsItem getNewsItem() {
        return newsItem;
    }
    
    @JSONField(name = "article")
    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
    }
}
