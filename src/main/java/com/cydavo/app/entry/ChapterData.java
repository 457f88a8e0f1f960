/*
 * Parses a titled chapter whose "data" array holds name and value rows, handing each row to
 * NamedValueSet.fromJson.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterData implements IEntity {
    private static final long serialVersionUID = -8253988338903727959L;
    public String chapter;    //标题
    public NamedValueSet[] data; //数据

    public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("chapter")) {
                chapter = jsonObject.getString("chapter");
            }

            if (jsonObject.has("data")) {
                // A present "data" array replaces data even when it is empty, which gives a
                // zero-length array rather than null.
                JSONArray temp = jsonObject.getJSONArray("data");
                NamedValueSet tempNamedValues;
                int len = temp.length();
                data = new NamedValueSet[len];
                for (int i = 0; i < len; i++) {
                    tempNamedValues = new NamedValueSet();
                    // Each element is fetched as a string and parsed again into a JSONObject by
                    // NamedValueSet.fromJson.
                    tempNamedValues.fromJson(temp.getString(i));
                    data[i] = tempNamedValues;
                }
            }
        } catch (JSONException e) {
            // If reading element i throws, data keeps its full length, and the slots from i onward
            // are left null.
            e.printStackTrace();
        }

    }
}
