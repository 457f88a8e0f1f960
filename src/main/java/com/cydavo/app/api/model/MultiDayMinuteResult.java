/*
 * Turns the "multiDayMinute" field, a JSON array of per-day strings, into PriceSeries objects
 * stored in the reverse of the received order.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.PriceSeries;
import com.cydavo.common.http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiDayMinuteResult extends BaseResponse {
	private static final long serialVersionUID = 3956459425660808880L;

	private PriceSeries[] multiDayMinutes;

	@JSONField(name = "multiDayMinute")
	public void setMultiDayMinute(String result) {
		JSONArray array;
		int size;
		try {
			// A null field leaves any earlier array in place.
			if (result != null) {
				array = new JSONArray(result);
				size = array.length();
				multiDayMinutes = new PriceSeries[size];
				// 倒序存放
				for (int idx = size - 1; idx >= 0; idx--) {
					PriceSeries series = new PriceSeries();
					series.parseJson(array.getString(idx));
					// With three days, input index 2 lands in slot 0 and input index 0 in slot 2.
					multiDayMinutes[size - 1 - idx] = series;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public PriceSeries[] getMultiDayMinute() {
		return multiDayMinutes;
	}

}
