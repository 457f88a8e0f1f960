package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A competition period bound by fastjson through the snake_case accessor names.
 */
public class Competition implements IEntity {

	private static final long serialVersionUID = -8844599501808634137L;

	/**
	 * 期次名称
	 */
	public String competitionName; 
	/**
	 * 期次ID
	 */
	public String competitionId; 
	
	public String cuid;
	
	public String url; 
	
	/** 是否启用股票市价. */
	public int enableMarket;
	
	@JSONField(name = "competition_name")
	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}

	@JSONField(name = "competition_name")
	public String getCompetitionName() {
		return competitionName;
	}

	@JSONField(name = "competition_id")
	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}
	
	@JSONField(name = "competition_id")
	public String getCompetitionId() {
		return competitionId;
	}
	
	@JSONField(name = "url")
	public void setUrl(String url) {
		this.url = url;
	}
	
	@JSONField(name = "url")
	public String getUrl() {
		return url;
	}
	
	@JSONField(name = "enable_market")
	public void setEnableMarket(int enableMarket) {
		this.enableMarket = enableMarket;
	}

	@JSONField(name = "enable_market")
	public int getEnableMarket() {
		return enableMarket;
	}
	
	@JSONField(name = "cuid")
	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	@JSONField(name = "cuid")
	public String getCuid() {
		return cuid;
	}

	/**
	 * Equality depends only on competitionId. A null competitionId is never equal to
	 * another Competition. hashCode is not overridden to match, so instances
	 * that are equal can still land in different hash buckets.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj instanceof Competition) {
			// Two different objects both holding a null id are not equal.
			return competitionId != null && competitionId.equals(((Competition)obj).competitionId);
		}
		return false;
	}
	
}
