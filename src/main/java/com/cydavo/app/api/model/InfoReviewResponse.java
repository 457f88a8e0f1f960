/*
 * Maps the reply key "comment" onto a single CommentItem that fastjson builds directly, since the
 * setter takes the typed object; a missing key leaves the field null.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.news.CommentItem;
import com.cydavo.common.http.BaseResponse;

public class InfoReviewResponse extends BaseResponse {

	private static final long serialVersionUID = -3758936436743309655L;
	private CommentItem infoReview;

	@JSONField(name = "comment")
	public CommentItem getInfoReview() {
		return infoReview;
	}

	@JSONField(name = "comment")
	public void setInfoReview(CommentItem infoReview) {
		this.infoReview = infoReview;
	}

}
