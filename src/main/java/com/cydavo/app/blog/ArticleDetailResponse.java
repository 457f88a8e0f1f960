/*
 * Response body for one article's detail: the article as a Review, the author and article ids, and
 * a subscription flag.
 */
package com.cydavo.app.blog;

import com.cydavo.app.entry.Review;
import com.cydavo.common.http.BaseResponse;

/**
 * 文章详情返回数据
 */
public class ArticleDetailResponse extends BaseResponse {
    private static final long serialVersionUID = -8069030989955421566L;
    // 文章详情
    public Review article;
    public boolean isSubscribed;
    // 作者ID
    public long authorId;
    // 文章ID
    public long articleId;
}
