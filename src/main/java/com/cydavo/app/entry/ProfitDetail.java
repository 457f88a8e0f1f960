/*
 * Holds one profit line as four strings read from a JSON object: pre, name, value1 and value2.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitDetail implements IEntity {
	private static final long serialVersionUID = 5955190721964550993L;

	public String pre;
	public String name;
	public String value1;
	public String value2;

	public void parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Each key is copied only when present, so an absent key leaves its field as it was. A
			// malformed string is caught, its trace is printed, and any fields set before the
			// failure remain.
			if (jsonObject.has("pre")) {
				this.pre = jsonObject.getString("pre");
			}
			if (jsonObject.has("name")) {
				this.name = jsonObject.getString("name");
			}
			if (jsonObject.has("value1")) {
				this.value1 = jsonObject.getString("value1");
			}
			if (jsonObject.has("value2")) {
				this.value2 = jsonObject.getString("value2");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
