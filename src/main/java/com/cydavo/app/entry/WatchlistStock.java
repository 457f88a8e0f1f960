/*
 * Builds a watchlist stock on MarketInfo, adding its id, sort order, holding, quote figures, focus
 * and hold counts, and status flags. applyJson fills the parent's fields first and then reads this
 * class's keys, while applyJsonString parses text and hands it to applyJson. The annotated
 * accessors serve fastjson. clone copies the object and gives the copy its own clone of the
 * holding.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistStock extends MarketInfo implements Cloneable {
	private static final long serialVersionUID = -2629670446252734405L;

	// 关注股票主键id
	public int id;

	// 排序
	public int sort;

	// 持仓信息
	public StockHolding hold;

	public float trade;
	public float pricechange;
	public float changepercent;

	// 是否关注
	public boolean isFocus;

	public int focusCount;

	/**
	 * holdCount comes from hold_count; holdStatus below is not read by applyJson and is only set
	 * through its setter or by direct assignment.
	 */
	public int holdCount;
	// 持仓状态
	public int holdStatus;

	// 股票状态
	public String stockStatus;

	// 股票盯盘状态
	public int attention;

	/**
	 * 增长颜色指示
	 */
	public int redOrGreen;

	@Override
	public void applyJson(JSONObject jobj) {
		// A null object is ignored, leaving every field as it was.
		if (jobj != null) {
			super.applyJson(jobj);
			// One try covers all keys, so a JSONException on one key, such as sort holding text,
			// skips every key after it while earlier keys keep their new values.
			try {
				// isNull is true for a missing key or a JSON null, so either leaves the field
				// unchanged; a present isFocus of 1 gives true, and any other number, such as 0 or
				// 2, gives false.
				if (!jobj.isNull("isFocus"))
					if (jobj.getInt("isFocus") == 1)
						isFocus = true;
					else
						isFocus = false;
				if (!jobj.isNull("id"))
					id = jobj.getInt("id");
				if (!jobj.isNull("sort"))
					sort = jobj.getInt("sort");
				if (!jobj.isNull("focus_count"))
					focusCount = jobj.getInt("focus_count");
				if (!jobj.isNull("changepercent")) {
					// A NaN result is stored as 0, and trade below is handled the same way.
					changepercent = (float) jobj.getDouble("changepercent");
					if (Float.isNaN(changepercent)) {
						changepercent = 0;
					}
				}
				if (!jobj.isNull("pricechange"))
					pricechange = (float) jobj.getDouble("pricechange");
				if (!jobj.isNull("trade")) {
					trade = (float) jobj.getDouble("trade");
					if (Float.isNaN(trade)) {
						trade = 0;
					}
				}
				if (!jobj.isNull("hold_count")) {
					holdCount = jobj.getInt("hold_count");
				}

				// stock_status and hold are tested with has, which is also true when the key is
				// present with a null value, unlike the isNull tests used for the other keys.
				if (jobj.has("stock_status")) {
					stockStatus = jobj.getString("stock_status");
				}
				if (!jobj.isNull("attention")) {
					attention = jobj.getInt("attention");
				}
				// Only a JSON object value replaces hold, with a fresh StockHolding filled from
				// its text; any other type leaves the previous holding in place.
				if (jobj.has("hold")) {
					// This inner catch keeps a failure here from skipping red_or_green.
					try {
						Object holdObj = jobj.get("hold");
						if (holdObj instanceof JSONObject) {
							JSONObject holdJsonObj = (JSONObject) holdObj;
							hold = new StockHolding();
							hold.applyJsonString(holdJsonObj.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!jobj.isNull("red_or_green")) {
					redOrGreen = jobj.getInt("red_or_green");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void applyJsonString(String json) {
		// Malformed text is caught and printed, so the object is left unchanged.
		try {
			JSONObject jobj = new JSONObject(json);
			this.applyJson(jobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JSONField(name = "id")
	public void setId(int id) {
		this.id = id;
	}

	@JSONField(name = "id")
	public int getId() {
		return id;
	}

	@JSONField(name = "sort")
	public void setSort(int sort) {
		this.sort = sort;
	}

	@JSONField(name = "sort")
	public int getSort() {
		return sort;
	}

	@JSONField(name = "hold")
	public void setHold(StockHolding hold) {
		this.hold = hold;
	}

	@JSONField(name = "hold")
	public StockHolding getHold() {
		return hold;
	}

	@JSONField(name = "trade")
	public void setTrade(float trade) {
		this.trade = trade;
	}

	@JSONField(name = "trade")
	public float getTrade() {
		return trade;
	}

	@JSONField(name = "pricechange")
	public void setPricechange(float pricechange) {
		this.pricechange = pricechange;
	}

	@JSONField(name = "pricechange")
	public float getPricechange() {
		return pricechange;
	}

	@JSONField(name = "changepercent")
	public void setChangepercent(float changepercent) {
		this.changepercent = changepercent;
	}

	@JSONField(name = "changepercent")
	public float getChangepercent() {
		return changepercent;
	}

	@JSONField(name = "isFocus")
	public void setIsFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	@JSONField(name = "isFocus")
	public boolean getIsFocus() {
		return isFocus;
	}

	@JSONField(name = "focus_count")
	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	@JSONField(name = "focus_count")
	public int getFocusCount() {
		return focusCount;
	}

	@JSONField(name = "hold_count")
	public void setHoldCount(int holdCount) {
		this.holdCount = holdCount;
	}

	@JSONField(name = "hold_count")
	public int getHoldCount() {
		return holdCount;
	}

	@JSONField(name = "hold_status")
	public void setHoldStatus(int holdStatus) {
		this.holdStatus = holdStatus;
	}

	@JSONField(name = "hold_status")
	public int getHoldStatus() {
		return holdStatus;
	}

	@JSONField(name = "stock_status")
	public void setStockStatus(String stockStatus) {
		this.stockStatus = stockStatus;
	}

	@JSONField(name = "stock_status")
	public String getStockStatus() {
		return stockStatus;
	}

	@JSONField(name = "attention")
	public void setAttention(int attention) {
		this.attention = attention;
	}

	@JSONField(name = "attention")
	public int getAttention() {
		return attention;
	}

	@JSONField(name = "red_or_green")
	public void setRedOrGreen(int redOrGreen) {
		this.redOrGreen = redOrGreen;
	}

	@JSONField(name = "red_or_green")
	public int getRedOrGreen() {
		return redOrGreen;
	}

	/**
	 * super.clone makes the copy, and hold is then replaced with the result of hold.clone(), so
	 * the copy does not carry the original's holding reference.
	 */
	@Override
	public Object clone() {
		WatchlistStock stockList = null;
		try {
			stockList = (WatchlistStock) super.clone();
			if (hold != null) {
				stockList.hold = (StockHolding) hold.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stockList;
	}
}
