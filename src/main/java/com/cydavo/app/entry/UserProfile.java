/*
 * Fills a user summary from a JSON string. parseJson builds a JSONObject and hands it to populate,
 * which copies four string fields and maps the key name to userName.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements IEntity {

	private static final long serialVersionUID = 634020079821939610L;
	public String industryId;
	public String avatar;
	public String userName;
	public String stocksName;
	public boolean followed;

	public void parseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			populate(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void populate(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				// isNull is true both for an absent key and for a JSON null, and either case
				// stores an empty string. Once populate completes, these four fields are therefore
				// non-null. followed is never read from the JSON.
				if (!jsonObject.isNull("avatar")) {
					this.avatar = jsonObject.getString("avatar");
				} else {
					avatar = "";
				}
				if (!jsonObject.isNull("name")) {
					this.userName = jsonObject.getString("name");
				} else {
					userName = "";
				}
				if (!jsonObject.isNull("stocks_name")) {
					this.stocksName = jsonObject.getString("stocks_name");
				} else {
					stocksName = "";
				}

				if (!jsonObject.isNull("industry_id")) {
					this.industryId = jsonObject.getString("industry_id");
				} else {
					industryId = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
