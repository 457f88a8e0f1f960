/*
 * Parses one profit period. The chapter is either a nested object, parsed into NamedValues, or a
 * plain value kept as chapterName. A data array supplies the ProfitDetail lines.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitPeriod implements IEntity {
	private static final long serialVersionUID = 9033429358855105254L;

	public String chapterName;
	public NamedValues chapter;
	public ProfitDetail[] details;

	public void parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("chapter")) {
				// get returns the raw value so its type can be tested, while getString returns its
				// text. For an object, that text is its JSON, which NamedValues then parses again.
				// Only one of chapter and chapterName is set per parse.
				Object obj = jsonObject.get("chapter");
				String value = jsonObject.getString("chapter");
				if (obj instanceof JSONObject) {
					this.chapter = new NamedValues();
					this.chapter.fromJson(value);
				} else {
					this.chapterName = value;
				}
			}
			if (jsonObject.has("data")) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				int size = jsonArray.length();
				this.details = new ProfitDetail[size];
				// ProfitDetail.parse catches its own JSONException, so a malformed element yields
				// a partly filled detail and the loop goes on.
				for (int i = 0; i < size; i++) {
					ProfitDetail profitDetail = new ProfitDetail();
					profitDetail.parse(jsonArray.getString(i));
					this.details[i] = profitDetail;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
