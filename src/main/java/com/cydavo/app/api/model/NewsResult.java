/*
 * Binds a news list from either the "news_list" or the "data" key into one NewsItem array, which
 * getList also returns for ListResponse callers.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.NewsItem;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.ListResponse;

/**
 * 新闻列表
 */
public class NewsResult extends ListResponse {
	private static final long serialVersionUID = 161176145075997074L;

	private NewsItem[] newsList;

	@JSONField(name = "news_list")
	public void setNewsList(String result) {
		newsList = JsonUtils.parseArray(result, NewsItem.class);
	}
	
	@JSONField(name = "news_list")
    public NewsItem[] getNewsList() {
        return newsList;
    }
	
	/**
	 * Shares the field with setNewsList, so if both keys appear, whichever setter runs last
	 * decides the list.
	 */
	@JSONField(name = "data")
    public void setData(String result) {
        newsList = JsonUtils.parseArray(result, NewsItem.class);
    }

    @JSONField(name = "data")
    public NewsItem[] getData() {
        return newsList;
    }

	@Override
	public NewsItem[] getList() {
		return newsList;
	}

}
