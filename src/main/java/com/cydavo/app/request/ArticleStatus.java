/*
 * Response model carrying a liked flag, a read count and an order id, bound by fastjson to the
 * keys liked, read_count and order_id through the annotated accessors, plus the inherited ok and
 * error state that ResultParser.parseObject and ResponseHandler use.
 */
package com.cydavo.app.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class ArticleStatus extends BaseResponse {
	private static final long serialVersionUID = 1359553973908421474L;

	public boolean liked;
	public long readCount;
	public long orderId;

	@JSONField(name = "liked")
	public boolean getLiked() {
		return liked;
	}

	@JSONField(name = "liked")
	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	@JSONField(name = "read_count")
	public long getReadCount() {
		return readCount;
	}

	@JSONField(name = "read_count")
	public void setReadCount(long readCount) {
		this.readCount = readCount;
	}

	@JSONField(name = "order_id")
	public long getOrderId() {
		return orderId;
	}

	@JSONField(name = "order_id")
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}
}
