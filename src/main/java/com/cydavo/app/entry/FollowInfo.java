/*
 * Extends UserProfile3 with a return rate and a follow flag. fastjson fills them from the JSON
 * keys roi_all and isFollow through the annotated accessor pairs, not through the field names.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class FollowInfo extends UserProfile3 {

	private static final long serialVersionUID = 8951776292346006381L;
	/**
	 * 收益率
	 */
	public float roiAll;

	/**
	 * 是否已关注
	 */
	public int follow2;

	// 收益率
	@JSONField(name = "roi_all")
	public void setRoiAll(float roiAll) {
		this.roiAll = roiAll;
	}

	@JSONField(name = "roi_all")
	public float getRoiAll() {
		return roiAll;
	}

	// 是否已关注
	@JSONField(name = "isFollow")
	public void setIsFollow(int follow2) {
		this.follow2 = follow2;
	}

	@JSONField(name = "isFollow")
	public int getIsFollow() {
		return follow2;
	}
}
