/*
 * Holds a dated series of DailyBar rows plus a prec value. JSON reaches it either through
 * fastjson, whose data key goes to the String overload of setData, or through parseJson, which
 * reads date and prec and then passes the data text to that same setData.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

import com.cydavo.app.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSeries implements IEntity {
	private static final long serialVersionUID = 6036230410440068979L;

	public String date;

	public float prec;

	public DailyBar[] data;

	@JSONField(name = "date")
	public void setDate(String date) {
		this.date = date;
	}

	@JSONField(name = "date")
	public String getDate() {
		return date;
	}

	public void setData(DailyBar[] data) {
		this.data = data;
	}

	@JSONField(name = "prec")
	public void setPrec(float prec) {
		this.prec = prec;
	}

	@JSONField(name = "prec")
	public float getPrec() {
		return prec;
	}

	// 每项为 [日期, 价格, 成交量] 数组
	@JSONField(name = "data")
	public void setData(String json) {
		try {
			// If the text is not a JSON array, the exception is caught before data is touched, so
			// the previous array stays.
			JSONArray jsArray = new JSONArray(json);
			int length = jsArray.length();
			// data is replaced before the loop; if row 2 of 5 is malformed, rows 0 and 1 are kept
			// and slots 2 to 4 stay null.
			data = new DailyBar[length];
			for (int i = 0; i < length; i++) {
				JSONArray currentArray = jsArray.getJSONArray(i);
				DailyBar currentBar = new DailyBar();
				currentBar.date = currentArray.getString(0);
				currentBar.price = (float) currentArray.getDouble(1);
				long lvol = currentArray.getLong(2);
				// Negative volumes are stored as 0, so -5 becomes 0 while 1200 stays 1200.
				if (lvol <= 0) {
					lvol = 0;
				}
				currentBar.volume = lvol;
				data[i] = currentBar;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JSONField(name = "data")
	public DailyBar[] getData() {
		return data;
	}

	public void parseJson(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			date = JsonUtils.optString(jObj, "date");
			prec = JsonUtils.optFloat(jObj, "prec");
			String dataStr = JsonUtils.optString(jObj, "data");
			setData(dataStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
