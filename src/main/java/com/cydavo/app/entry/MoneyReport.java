/*
 * Reads a JSON object with three optional parts: money and date strings, and a report array turned
 * into ChapterData entries. Each key is checked with has first, so an absent key leaves its field
 * as it was.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyReport implements IEntity {

    private static final long serialVersionUID = 898829484493362137L;

    public String money;
    
    public String date;
    
    public ChapterData[] reports;
    
    public void parseJson(String jsonString) {
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            if(jsonObject.has("money"))
            {
                this.money=jsonObject.getString("money");
            }
            if(jsonObject.has("date"))
            {
                this.date=jsonObject.getString("date");
            }
            // The JSON key is report, singular, while the field is reports; without the key,
            // reports keeps its earlier value, null on a new object.
            if(jsonObject.has("report"))
            {
                JSONArray array = jsonObject.getJSONArray("report");
                int length = array.length();
                this.reports = new ChapterData[length];
                for (int i = 0; i < length; i++) {
                    ChapterData data = new ChapterData();
                    // Each element goes to ChapterData.fromJson as a string, the same pattern
                    // ItemList2 uses for TitledContent.
                    data.fromJson(array.getString(i));
                    this.reports[i]=data;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
