/*
 * Parses a profit record from JSON text: a datetime string, a money string and a profit array
 * whose elements each become a ChapterData2 through its own parseJson. Missing keys leave their
 * fields unchanged, and any JSONException stops parsing and is only printed.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitData implements IEntity {

    private static final long serialVersionUID = -3529652095014451999L;
    public String datetime;
    public String money;
    public ChapterData2[] profits;

    public void parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has("datetime")) {
                datetime = jsonObject.getString("datetime");
            }
            if (jsonObject.has("money")) {
                money = jsonObject.getString("money");
            }

            JSONArray jsonArray = null;
            if (jsonObject.has("profit")) {
                jsonArray = jsonObject.getJSONArray("profit");
            }

            if (jsonArray != null) {
                int len = jsonArray.length();
                profits = new ChapterData2[len];

                for (int i = 0; i < len; i++) {
                    ChapterData2 profit = new ChapterData2();
                    // ChapterData2.parseJson catches its own JSONException, so a malformed element
                    // still yields an entry holding whatever fields it managed to fill, and the
                    // loop goes on.
                    profit.parseJson(jsonArray.getString(i));
                    profits[i] = profit;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
