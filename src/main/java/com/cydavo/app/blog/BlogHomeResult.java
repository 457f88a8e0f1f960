/*
 * Holds what BlogApi's home parsers fill: news items, banners, the blog user's info and the update
 * time, with the ok state inherited through BaseResponse.
 */
package com.cydavo.app.blog;

import com.cydavo.app.entry.BlogUser;
import com.cydavo.app.entry.NewsBanner;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.common.http.BaseResponse;

public class BlogHomeResult extends BaseResponse {

    private static final long serialVersionUID = 679224990363072654L;
    public NewsItem2[] articles;
    public NewsBanner[] banners;
    public BlogUser userInfo;
    public String updateTime;

}
