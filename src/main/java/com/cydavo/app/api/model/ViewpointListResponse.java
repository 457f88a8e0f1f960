/*
 * Holds a viewpoint list reply with boards, pinned viewpoints, the main list, a last-time string
 * and a channel. Array keys arrive as raw text that each setter parses with JsonUtils.parseArray,
 * and the keys "list", "timeline_list" and "data" all feed the same viewpointList field, so
 * whichever of them is set last wins and their three getters return that one array.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.BoardInfo;
import com.cydavo.app.entry.ChannelInfo;
import com.cydavo.app.entry.Status;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

public class ViewpointListResponse extends BaseResponse {

	private static final long serialVersionUID = 683149925635829560L;

	/**
	 * 板块
	 */
	public BoardInfo[] boards;

	/**
	 * 置顶观点
	 */
	public Status[] topViewpoints;

	/**
	 * 观点列表
	 */
	public Status[] viewpointList;

	public String lastTime;

	@JSONField(name = "board")
	public BoardInfo[] getBoards() {
		return boards;
	}

	@JSONField(name = "board")
	public void setBoards(String boards) {
		this.boards = JsonUtils.parseArray(boards,
				BoardInfo.class);
	}

	@JSONField(name = "top")
	public Status[] getTopViewpoints() {
		return topViewpoints;
	}

	@JSONField(name = "top")
	public void setTopViewpoints(String topViewpoints) {
		this.topViewpoints = JsonUtils.parseArray(topViewpoints,
				Status.class);
	}

	@JSONField(name = "list")
	public Status[] getViewpointList() {
		return viewpointList;
	}

	@JSONField(name = "list")
	public void setViewpointList(String viewpointList) {
		this.viewpointList = JsonUtils.parseArray(viewpointList,
				Status.class);
	}

	@JSONField(name = "last_time")
	public String getLastTime() {
		return lastTime;
	}

	@JSONField(name = "last_time")
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	@JSONField(name = "timeline_list")
	public Status[] getTimeLineList() {
		return viewpointList;
	}

	@JSONField(name = "timeline_list")
	public void setTimeLineList(String timeLineList) {
		this.viewpointList = JsonUtils.parseArray(timeLineList,
				Status.class);
	}

	@JSONField(name = "data")
	public Status[] getStockViewpoints() {
		return viewpointList;
	}

	@JSONField(name = "data")
	public void setStockViewpoints(String stockViewpoints) {
		this.viewpointList = JsonUtils.parseArray(stockViewpoints,
				Status.class);
	}

	/**
	 * 频道（直播观点列表）
	 */
	public ChannelInfo channel;

	@JSONField(name = "channel")
	public ChannelInfo getChannel() {
		return channel;
	}

	@JSONField(name = "channel")
	public void setChannel(ChannelInfo channel) {
		this.channel = channel;
	}

}
