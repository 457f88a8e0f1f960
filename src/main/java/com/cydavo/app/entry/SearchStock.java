/*
 * Stock search result extending MarketInfo: applyJsonString lets the base class parse the string
 * first, then parses it again for pinyin and isFocus.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchStock extends MarketInfo {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6550102014168609428L;

	// 拼音简称
	public String pinyin;
	
	//是否自选 1：代表有自选   0代表无自选
	public boolean isFocus;
	public String ext1; // 本地库的 ext1 列
	// 选股时从自选股带来的主键id、现价和涨跌幅
	public int id;
	public float trade;
	public float changepercent;

	@Override
	public void applyJsonString(String jsonString) {
		super.applyJsonString(jsonString);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("pinyin")) {
				pinyin = jsonObject.getString("pinyin");
			}
			if (!jsonObject.isNull("isFocus")){
				// Only 1 gives true; 0 or any other number gives false, and a missing or null key
				// keeps the previous value.
				if(jsonObject.getInt("isFocus") == 1){
					isFocus = true;
				} else {
					isFocus = false;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
