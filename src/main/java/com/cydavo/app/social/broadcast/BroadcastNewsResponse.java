/*
 * List response whose news_list field arrives as a JSON string. The setter parses it into a
 * NewsDetail array, and both getNewsList and getList return that array.
 */
package com.cydavo.app.social.broadcast;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.NewsDetail;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.ListResponse;

public class BroadcastNewsResponse extends ListResponse {

	private static final long serialVersionUID = -2002595106663653845L;
	private NewsDetail[] newsList;

	@JSONField(name = "news_list")
	public NewsDetail[] getNewsList() {
		return newsList;
	}

	@JSONField(name = "news_list")
	public void setNewsList(String newsListStr) {
		newsList = JsonUtils.parseArray(newsListStr, NewsDetail.class);
	}

	@Override
	public NewsDetail[] getList() {
		return newsList;
	}

}
