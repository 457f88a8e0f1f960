/*
 * Parses a table from JSON text: "table_head" becomes the column headings, and each "table_list"
 * element becomes a StringList row via parseArray.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableData implements IEntity {
    private static final long serialVersionUID = -4010642444766195827L;

    public String[] tableHead;  // 表头

    public StringList[] tableRows;    // table 表数据,数组的元素是StringList 

    public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            // The head is parsed before the rows, so a failure in the head leaves tableRows
            // unchanged.
            if (jsonObject.has("table_head")) {
                JSONArray headArray = jsonObject.getJSONArray("table_head");
                int len = headArray.length();
                // A present head array replaces tableHead even when it is empty.
                tableHead = new String[len];
                for (int i = 0; i < len; i++) {
                    tableHead[i] = headArray.getString(i);
                }
            }

            if (jsonObject.has("table_list")) {
                JSONArray arr = jsonObject.getJSONArray("table_list");
                int length = arr.length();
                tableRows = new StringList[length];
                StringList temp;
                for (int i = 0; i < length; i++) {
                    temp = new StringList();
                    // The raw element is handed over as an Object, leaving its interpretation to
                    // StringList.parseArray; if the loop stops early, later rows stay null.
                    temp.parseArray(arr.get(i));
                    tableRows[i] = temp;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
