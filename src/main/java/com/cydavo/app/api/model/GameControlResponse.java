/*
 * Holds a game control reply: "user" and "game" are filled directly as RankedPlayer and PkDetail
 * objects, while "control" arrives as raw text that its setter parses into a TradeInfo array.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.chartdata.PkDetail;
import com.cydavo.app.entry.chartdata.RankedPlayer;
import com.cydavo.app.entry.chartdata.TradeInfo;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class GameControlResponse extends BaseResponse {

	private static final long serialVersionUID = 1092578819854018980L;
	private RankedPlayer user;
	private PkDetail game;
	private TradeInfo[] control;

	@JSONField(name = "user")
	public void setUser(RankedPlayer user) {
		this.user = user;
	}

	@JSONField(name = "user")
	public RankedPlayer getUser() {
		return user;
	}

	@JSONField(name = "game")
	public void setGame(PkDetail game) {
		this.game = game;
	}

	@JSONField(name = "game")
	public PkDetail getGame() {
		return game;
	}

	@JSONField(name = "control")
	public void setControl(String control) {
		this.control = JsonUtils.parseArray(control, TradeInfo.class);
	}

	@JSONField(name = "control")
	public TradeInfo[] getControl() {
		return control;
	}
}
