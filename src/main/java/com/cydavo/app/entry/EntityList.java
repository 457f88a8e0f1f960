/*
 * Parses JSON array text into TitledContent items, one for each element, and hands each element's
 * string to TitledContent.fromJson.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;

public class EntityList implements IEntity {

    private static final long serialVersionUID = 7809078508118240568L;
    
    public TitledContent[] items;
    
    public void parseJsonArray(String jsonArray){
        
        JSONArray array;
        try {
            array = new JSONArray(jsonArray);

            int length = array.length();
            // items is replaced before the loop, so if reading an element throws JSONException,
            // the slots from that index on stay null; if the whole text fails to parse, items is
            // left unchanged.
            items = new TitledContent[length];

            for (int i = 0; i < length; i++) {
                String jsonString = array.getString(i);
                TitledContent item = new TitledContent();
                item.fromJson(jsonString);
                items[i] = item;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
