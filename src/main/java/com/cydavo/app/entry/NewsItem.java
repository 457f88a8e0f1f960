/*
 * Represents one news entry as a DatedEntry: id, type, title, time, url, related stock name,
 * preview text and an int count are bound to snake_case JSON keys through fastjson accessors. The
 * news time string doubles as the entry's date for anything that calls getDateStr.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class NewsItem extends DatedEntry {

	private static final long serialVersionUID = 7253445234805590259L;

	public String newsId;

	/**
	 * Separate from the inherited kind field; only this one is tied to the JSON key type.
	 */
	public int type;

	public String newsTitle;

	public String newsTime;

	public String newsUrl;

	public String stockName;

	public String preview;

	public int reviewCount;

	/**
	 * isTop has no annotated accessor pair, unlike the other fields here.
	 */
	public boolean isTop;

	@JSONField(name = "news_id")
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	@JSONField(name = "news_id")
	public String getNewsId() {
		return newsId;
	}

	@JSONField(name = "type")
	public void setType(int type) {
		this.type = type;
	}

	@JSONField(name = "type")
	public int getType() {
		return type;
	}

	@JSONField(name = "news_title")
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	@JSONField(name = "news_title")
	public String getNewsTitle() {
		return newsTitle;
	}

	@JSONField(name = "news_time")
	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	@JSONField(name = "news_time")
	public String getNewsTime() {
		return newsTime;
	}

	@JSONField(name = "news_url")
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	@JSONField(name = "news_url")
	public String getNewsUrl() {
		return newsUrl;
	}

	@JSONField(name = "stock_name")
	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	@JSONField(name = "stock_name")
	public String getStockName() {
		return stockName;
	}

	@JSONField(name = "preview")
	public void setPreview(String preview) {
		this.preview = preview;
	}

	@JSONField(name = "preview")
	public String getPreview() {
		return preview;
	}

	@JSONField(name = "review_content")
	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	@JSONField(name = "review_content")
	public int getReviewCount() {
		return reviewCount;
	}

	/**
	 * Returns newsTime rather than the inherited dateStr field, which this class never sets.
	 */
	@Override
	public String getDateStr() {
		return newsTime;
	}
}
