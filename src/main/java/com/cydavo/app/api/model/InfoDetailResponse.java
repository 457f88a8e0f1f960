/*
 * Holds a news detail reply: "news" maps to one NewsItem, "comment_list" to a CommentItem array
 * and "relate_stock" to a CommentRequest array. Every setter takes its typed value, so fastjson
 * builds all three and no parsing happens here.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.news.CommentItem;
import com.cydavo.app.entry.news.CommentRequest;
import com.cydavo.app.entry.news.NewsItem;
import com.cydavo.common.http.BaseResponse;

public class InfoDetailResponse extends BaseResponse {

	private static final long serialVersionUID = 627197803743704522L;
	private NewsItem infoEntry;
	private CommentItem[] infoReviews;
	/**
	 * Although the key is "relate_stock", the elements are typed as CommentRequest, so changing
	 * that type changes how these entries are read.
	 */
	private CommentRequest[] relateStocks;

	@JSONField(name = "news")
	public NewsItem getInfoEntry() {
		return infoEntry;
	}

	@JSONField(name = "news")
	public void setInfoEntry(NewsItem infoEntry) {
		this.infoEntry = infoEntry;
	}

	@JSONField(name = "comment_list")
	public CommentItem[] getInfoReviews() {
		return infoReviews;
	}

	@JSONField(name = "comment_list")
	public void setInfoReviews(CommentItem[] infoReviews) {
		this.infoReviews = infoReviews;
	}

	@JSONField(name = "relate_stock")
	public CommentRequest[] getRelateStocks() {
		return relateStocks;
	}

	@JSONField(name = "relate_stock")
	public void setRelateStocks(CommentRequest[] relateStocks) {
		this.relateStocks = relateStocks;
	}

}
