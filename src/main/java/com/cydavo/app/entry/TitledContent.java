/*
 * Parses a title and a nested table from JSON text. The title may arrive as an array of strings or
 * as a single value, and the content is handed to TableData.fromJson as text.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitledContent implements IEntity {	
    private static final long serialVersionUID = -4009938828494758316L;
    
	public String title[]; // 标题
	
	public TableData content; // 内容
	public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("title")) {
                Object obj = jsonObject.get("title");
                // Any non-array title is stored as a one-element array, so title is an array in
                // both shapes; a single value "Q1" becomes {"Q1"}.
                if (obj instanceof JSONArray) {
                    JSONArray tempJsonArry = (JSONArray) obj;
                    int len = tempJsonArry.length();
                    title = new String[len];
                    for (int i = 0; i < len; i++) {
                        title[i] = tempJsonArry.getString(i);
                    }
                } else {
	                title = new String[1];
	                title[0] = jsonObject.getString("title");
                }
            }
            
            if (jsonObject.has("content")) {
                content = new TableData();
                content.fromJson(jsonObject.getString("content"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
