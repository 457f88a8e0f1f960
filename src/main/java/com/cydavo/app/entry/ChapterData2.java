/*
 * Parses a chapter record from JSON text into either a plain chapter title or a nested NamedValues
 * object, plus an array of NamedValueSet entries built from the data list. parseJson is the only
 * entry point and it catches JSONException, so malformed input leaves whatever fields were set
 * before the failure.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterData2 implements IEntity {
    private static final long serialVersionUID = -5577577328389073062L;
    public NamedValueSet[] items;
    public String chapter;
    public NamedValues chapterObject;

    public void parseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            if (jsonObject.has("chapter")) {
                Object obj = jsonObject.get("chapter");
                String jsonString0 = jsonObject.getString("chapter");

                // "chapter" is either a nested object or a plain string
                if (obj instanceof JSONObject) {
                    // When chapter is present, only one of chapterObject and chapter is assigned
                    // per call; the other keeps whatever an earlier call left in it.
                    NamedValues vo = chapterObject = new NamedValues();
                    vo.fromJson(jsonString0);
                } else {
                    chapter = jsonString0;
                }
            }

            JSONArray jsonArray = null;
            if (jsonObject.has("data")) {
                jsonArray = jsonObject.getJSONArray("data");
            }

            if (jsonArray != null) {
                int len = jsonArray.length();
                // Sized to match data exactly, with each element's text parsed by its own
                // NamedValueSet.fromJson; if data is absent, items is left untouched rather than
                // emptied.
                items = new NamedValueSet[len];

                for (int i = 0; i < len; i++) {
                    NamedValueSet noteBook = new NamedValueSet();
                    noteBook.fromJson(jsonArray.getString(i));
                    items[i] = noteBook;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
