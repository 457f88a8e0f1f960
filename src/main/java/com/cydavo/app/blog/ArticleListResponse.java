/*
 * Response body for a page of articles, carrying the Review array with paging data: page index,
 * time bounds, total count and whether more pages exist.
 */
package com.cydavo.app.blog;

import com.cydavo.app.entry.Review;
import com.cydavo.common.http.BaseResponse;

/**
 * 文章列表返回数据
 */
public class ArticleListResponse extends BaseResponse {

    private static final long serialVersionUID = -4468157315520576664L;

    // 文章列表
    public Review[] articles;
    public String message;
    public long startTime;
    public long endTime;
    public int pageIndex;
    public boolean hasMore;
    public int totalCount;
}
