/*
 * Holds a vote reply whose "user", "game" and "votes" keys map onto a PlayerSummary, a
 * ContestSummary and a VoteItem array; every setter takes a typed value, so fastjson builds each
 * object itself and nothing is parsed here.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.chartdata.ContestSummary;
import com.cydavo.app.entry.chartdata.PlayerSummary;
import com.cydavo.app.entry.chartdata.VoteItem;
import com.cydavo.common.http.BaseResponse;

public class GameVoteResponse extends BaseResponse {

	private static final long serialVersionUID = 5960150904434652532L;

	private PlayerSummary user;
	private ContestSummary game;
	/**
	 * Stored as received, so a reply without a "votes" key leaves this null.
	 */
	private VoteItem[] votes;
	
	@JSONField(name = "user")
	public void setUser(PlayerSummary user) {
		this.user = user;
	}

	@JSONField(name = "user")
	public PlayerSummary getUser() {
		return user;
	}

	@JSONField(name = "game")
	public void setGame(ContestSummary game) {
		this.game = game;
	}

	@JSONField(name = "game")
	public ContestSummary getGame() {
		return game;
	}

	@JSONField(name = "votes")
	public void setVotes(VoteItem[] votes) {
		this.votes = votes;
	}

	@JSONField(name = "votes")
	public VoteItem[] getVotes() {
		return votes;
	}
}
