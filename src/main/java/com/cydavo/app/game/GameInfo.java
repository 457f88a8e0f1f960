/*
 * Response model for the hero ranking list. fastjson maps the "hero_list" key, whose value arrives
 * as a JSON string, onto a parsed RankedPlayer array. Both the "me" and "user" keys map onto the
 * same me field.
 */
package com.cydavo.app.game;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.ListResponse;

public class GameInfo extends ListResponse{
	private static final long serialVersionUID = 7630419009138592493L;
	private RankedPlayer heroList[];
	private RankedPlayer me;

	@JSONField(name = "hero_list")
	public void setHeroList(String heroList) {
		this.heroList = JsonUtils.parseArray(heroList,
				RankedPlayer.class);
	}

	@JSONField(name = "hero_list")
	public RankedPlayer[] getHeroList() {
		return heroList;
	}

	@JSONField(name = "me")
	public void setMe(RankedPlayer rankedPlayer) {
		this.me = rankedPlayer;
	}

	@JSONField(name = "me")
	public RankedPlayer getMe() {
		return me;
	}

	@JSONField(name = "user")
	public void setUser(RankedPlayer me) {
		this.me = me;
	}
	
	@JSONField(name = "user")
	public RankedPlayer getUser() {
		return me;
	}
	
	@Override
	public RankedPlayer[] getList() {
		return heroList;
	}
}
