/*
 * Holds the detail reply for one competition, mapping snake_case keys such as "competition_id" and
 * "sponsor_banner_url" onto fields through annotated getter and setter pairs. Most values are
 * stored as given; "me" arrives as text parsed into one RankedUser with JSONObject.parseObject,
 * and "rank_users" arrives as text parsed into a RankedUser array with JsonUtils.parseArray. The
 * setters share no state beyond their own fields, so they can run in any order.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class CompetitionDetailResponse extends BaseResponse {

	private static final long serialVersionUID = -2172961706748131766L;
	// 比赛id
	private String competitionId;
	// 比赛名称
	private String competitionName;
	// 比赛状态
	private int status;
	// 主办方id
	private long sponsorId;
	// 主办方名字
	private String sponsorName;
	// banner url
	private String sponsorBannerUrl;
	/**
	 * Mapped to the key "competition_topic_key"; the value is stored as a string without checks.
	 */
	private String competitionTopicKey;
	// 详情url
	private String url;
	// 观点数
	private long viewPointCount;
	// 我的
	private RankedUser me;
	// 排名用户
	private RankedUser[] rankUsers;
	// 规则url
    private String ruleUrl;
    /**
     * The accessors are named getIsJoined and setIsJoined and both are pinned to "is_joined" by
     * their annotations, so the key does not depend on how fastjson derives names from a boolean
     * getter.
     */
    private boolean isJoined;
    
    /**
     * These two strings are public and are also exposed through accessors mapped to "join_intro"
     * and "join_need".
     */
    public String joinIntro;
    public String joinNeed;
    
    @JSONField(name = "competition_id")
	public String getCompetitionId() {
		return competitionId;
	}

	@JSONField(name = "competition_id")
	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}

	@JSONField(name = "status")
	public int getStatus() {
		return status;
	}

	@JSONField(name = "status")
	public void setStatus(int status) {
		this.status = status;
	}

	@JSONField(name = "sponsor_id")
	public long getSponsorId() {
		return sponsorId;
	}

	@JSONField(name = "sponsor_id")
	public void setSponsorId(long sponsorId) {
		this.sponsorId = sponsorId;
	}

	@JSONField(name = "sponsor_name")
	public String getSponsorName() {
		return sponsorName;
	}

	@JSONField(name = "sponsor_name")
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	@JSONField(name = "sponsor_banner_url")
	public String getSponsorBannerUrl() {
		return sponsorBannerUrl;
	}

	@JSONField(name = "sponsor_banner_url")
	public void setSponsorBannerUrl(String sponsorBannerUrl) {
		this.sponsorBannerUrl = sponsorBannerUrl;
	}

	@JSONField(name = "competition_topic_key")
	public String getCompetitionTopicKey() {
		return competitionTopicKey;
	}

	@JSONField(name = "competition_topic_key")
	public void setCompetitionTopicKey(String competitionTopicKey) {
		this.competitionTopicKey = competitionTopicKey;
	}

	@JSONField(name = "url")
	public String getUrl() {
		return url;
	}

	@JSONField(name = "url")
	public void setUrl(String url) {
		this.url = url;
	}

	@JSONField(name = "view_point_count")
	public long getViewPointCount() {
		return viewPointCount;
	}

	@JSONField(name = "view_point_count")
	public void setViewPointCount(long viewPointCount) {
		this.viewPointCount = viewPointCount;
	}

	@JSONField(name = "me")
	public RankedUser getMe() {
		return me;
	}

	@JSONField(name = "me")
	public void setMe(String me) {
		this.me = JSONObject.parseObject(me, RankedUser.class);
	}

	@JSONField(name = "rank_users")
	public RankedUser[] getRankUsers() {
		return rankUsers;
	}

	@JSONField(name = "rank_users")
	public void setRankUsers(String rankUsers) {
		this.rankUsers = JsonUtils.parseArray(rankUsers, RankedUser.class);
	}

	@JSONField(name = "rule_url")
	public String getRuleUrl() {
		return ruleUrl;
	}

	@JSONField(name = "rule_url")
	public void setRuleUrl(String ruleUrl) {
		this.ruleUrl = ruleUrl;
	}

	@JSONField(name = "competition_name")
	public String getCompetitionName() {
		return competitionName;
	}

	@JSONField(name = "competition_name")
	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}
	
	@JSONField(name = "is_joined")
	public boolean getIsJoined() {
		return isJoined;
	}

	@JSONField(name = "is_joined")
	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	@JSONField(name = "join_intro")
	public String getJoinIntro() {
		return joinIntro;
	}

	@JSONField(name = "join_intro")
	public void setJoinIntro(String joinIntro) {
		this.joinIntro = joinIntro;
	}

	@JSONField(name = "join_need")
	public String getJoinNeed() {
		return joinNeed;
	}

	@JSONField(name = "join_need")
	public void setJoinNeed(String joinNeed) {
		this.joinNeed = joinNeed;
	}
	
}
