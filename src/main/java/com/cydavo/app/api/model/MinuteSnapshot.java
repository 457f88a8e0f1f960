/*
 * Holds one stock's intraday minute series and its order book, bound by fastjson from the "minute"
 * and "buysell" keys; the minute text is parsed by hand into DailyBar rows, while the order book
 * arrives already bound as an OrderBook.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.DailyBar;
import com.cydavo.app.entry.OrderBook;
import com.cydavo.common.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 股票当天的分时和买卖信息
 */
public class MinuteSnapshot extends BaseResponse {

	private static final long serialVersionUID = 902588329241665206L;

	private DailyBar[] minuteEntries;
	private OrderBook buySell; // 买卖信息

	/**
	 * Each element must be an array of date string, price and volume; a malformed element prints
	 * the stack trace and stops the loop, leaving later slots null.
	 */
	@JSONField(name = "minute")
	public void setMinute(String value) {
        try {
            JSONArray valueArray = new JSONArray(value);
            int minutes = valueArray.length();
            minuteEntries = new DailyBar[minutes];
            for (int i = 0; i < minutes; i++) {
                JSONArray entryValue = valueArray.getJSONArray(i);
                DailyBar entry = new DailyBar();
                entry.date = entryValue.getString(0);
                entry.price = (float)entryValue.getDouble(1);
                long volume = entryValue.getLong(2);
                // Negative volumes are clamped, so ["09:31", 12.5, -3] yields price 12.5f and
                // volume 0.
                entry.volume = volume < 0 ? 0 : volume;
                minuteEntries[i] = entry;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	@JSONField(name = "minute")
	public DailyBar[] getMinute() {
		return minuteEntries;
	}

	@JSONField(name = "buysell")
	public void setBuysell(OrderBook buysell) {
		this.buySell = buysell;
	}

	@JSONField(name = "buysell")
	public OrderBook getBuysell() {
		return buySell;
	}
}
