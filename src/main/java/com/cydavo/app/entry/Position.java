/*
 * A holding record that extends MarketInfo with price, share count, cost, profit and loss, return
 * ratio, timestamps and holding days. fastjson binds it to JSON through the annotated accessor
 * pairs. Timestamps stay as the strings received and are never parsed here. The JSON keys mix
 * camelCase (updatedAt, createdAt, closedAt, holdDays) with snake_case (total_cost, total_earn,
 * total_earn_roi). Each annotation must name the JSON key exactly, or that field stays at its
 * default.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class Position extends MarketInfo {

	private static final long serialVersionUID = 7742393778815433562L;
	/**
	 * 更新时间戳
	 */
	public String updatedAt;
	/**
	 * 价格
	 */
	public float price;
	/**
	 * 股数
	 */
	public long volume;
	/**
	 * 买入支出
	 */
	public float totalCost;
	/**
	 * 盈亏
	 */
	public float totalEarn;
	/**
	 * 盈亏比例
	 */
	public float totalEarnRoi;
	/**
	 * 买入时间
	 */
	public String createdAt;
	/**
	 * 平仓时间
	 */
	public String closedAt;
	/**
	 * 持股天数
	 */
	public int holdDays;

	@JSONField(name = "updatedAt")
	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	@JSONField(name = "updatedAt")
	public String getUpdatedAt() {
		return updatedAt;
	}

	@JSONField(name = "price")
	public void setPrice(float price) {
		this.price = price;
	}

	@JSONField(name = "price")
	public float getPrice() {
		return price;
	}

	@JSONField(name = "volume")
	public void setVolume(long volume) {
		this.volume = volume;
	}

	@JSONField(name = "volume")
	public long getVolume() {
		return volume;
	}

	@JSONField(name = "total_cost")
	public void setTotalCost(float totalCost) {
		this.totalCost = totalCost;
	}

	@JSONField(name = "total_cost")
	public float getTotalCost() {
		return totalCost;
	}

	@JSONField(name = "total_earn")
	public void setTotalEarn(float totalEarn) {
		this.totalEarn = totalEarn;
	}

	@JSONField(name = "total_earn")
	public float getTotalEarn() {
		return totalEarn;
	}

	@JSONField(name = "total_earn_roi")
	public void setTotalEarnRoi(float totalEarnRoi) {
		this.totalEarnRoi = totalEarnRoi;
	}

	@JSONField(name = "total_earn_roi")
	public float getTotalEarnRoi() {
		return totalEarnRoi;
	}

	@JSONField(name = "createdAt")
	public void setCreatedAt(String crratedAt) {
		// The parameter is spelled crratedAt, but it fills createdAt under the key createdAt.
		this.createdAt = crratedAt;
	}

	@JSONField(name = "createdAt")
	public String getCreatedAt() {
		return createdAt;
	}

	@JSONField(name = "closedAt")
	public void setClosedAt(String closedAt) {
		this.closedAt = closedAt;
	}

	@JSONField(name = "closedAt")
	public String getClosedAt() {
		return closedAt;
	}

	// 持股天数
	@JSONField(name = "holdDays")
	public void setHoldDays(int holdDays) {
		this.holdDays = holdDays;
	}

	@JSONField(name = "holdDays")
	public int getHoldDays() {
		return holdDays;
	}

}
