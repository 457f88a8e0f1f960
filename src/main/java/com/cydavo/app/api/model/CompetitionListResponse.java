/*
 * Holds the competition list reply: the setters for "banners" and "competitions" take raw text and
 * parse it with JsonUtils.parseArray into NewsItem3 and CompetitionDetail arrays.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.CompetitionDetail;
import com.cydavo.app.entry.NewsItem3;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class CompetitionListResponse extends BaseResponse {

	private static final long serialVersionUID = 2573449681198584596L;
	
	private NewsItem3[] banners;
	private CompetitionDetail[] competitions;
	
	@JSONField(name = "banners")
	public void setBanners(String banners) {
		this.banners = JsonUtils.parseArray(banners, NewsItem3.class);
	}

	@JSONField(name = "banners")
	public NewsItem3[] getBanners() {
		return banners;
	}

	@JSONField(name = "competitions")
	public void setCompetitions(String competitions) {
		this.competitions = JsonUtils.parseArray(competitions, CompetitionDetail.class);
	}

	@JSONField(name = "competitions")
	public CompetitionDetail[] getCompetitions() {
		return competitions;
	}

}
