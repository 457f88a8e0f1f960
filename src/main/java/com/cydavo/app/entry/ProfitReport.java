/*
 * Parses a profit report: the datetime and money strings, plus a profit array. Each element of the
 * array goes to ProfitPeriod.parse, which in turn parses its ProfitDetail lines.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitReport implements IEntity {
	private static final long serialVersionUID = -7231092440145851165L;

	public String datetime;
	public String money;
	public ProfitPeriod[] profits;

	public void parse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("datetime")) {
				this.datetime = jsonObject.getString("datetime");
			}
			if (jsonObject.has("money")) {
				this.money = jsonObject.getString("money");
			}
			// When profit is absent, profits stays null. An empty array instead gives a
			// zero-length profits.
			if (jsonObject.has("profit")) {
				JSONArray jsonArray = jsonObject.getJSONArray("profit");
				int size = jsonArray.length();
				this.profits = new ProfitPeriod[size];
				for (int i = 0; i < size; i++) {
					ProfitPeriod profitPeriod = new ProfitPeriod();
					profitPeriod.parse(jsonArray.getString(i));
					this.profits[i] = profitPeriod;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
