/*
 * Maps "news_list" onto a NewsItem array built by fastjson and keeps "last_time" as the raw string
 * the server sent; AuthorResponse extends this class and inherits both keys.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.common.http.BaseResponse;

public class NewsListResponse extends BaseResponse {

	private static final long serialVersionUID = -5816439278203072268L;
	private NewsItem[] newsList;
	private String lastTime;

	@JSONField(name = "news_list")
	public NewsItem[] getNewsList() {
		return newsList;
	}

	@JSONField(name = "news_list")
	public void setNewsList(NewsItem[] newsList) {
		this.newsList = newsList;
	}
	
	@JSONField(name = "last_time")
	public String getLastTime() {
		return lastTime;
	}

	@JSONField(name = "last_time")
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}
