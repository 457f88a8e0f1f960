/*
 * Holds a player's game history: "user" maps to one RankedPlayer and "record" to a ProfitRecord
 * array, both built by fastjson because their setters take typed values.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.chartdata.ProfitRecord;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.common.http.BaseResponse;

public class UserGameRecordResponse extends BaseResponse {

	private static final long serialVersionUID = 6347456385230933430L;
	private RankedPlayer user;
	/**
	 * The JSON key is "record", set by the annotations on both accessors rather than by this
	 * field's name.
	 */
	private ProfitRecord[] gameRecords;

	@JSONField(name = "user")
	public RankedPlayer getUser() {
		return user;
	}

	@JSONField(name = "user")
	public void setUser(RankedPlayer user) {
		this.user = user;
	}

	@JSONField(name = "record")
	public ProfitRecord[] getGameRecords() {
		return gameRecords;
	}

	@JSONField(name = "record")
	public void setGameRecords(ProfitRecord[] gameRecords) {
		this.gameRecords = gameRecords;
	}

}
