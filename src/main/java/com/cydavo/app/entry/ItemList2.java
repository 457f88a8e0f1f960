/*
 * Turns a JSON array text into an array of TitledContent, one per element, by passing each
 * element's string form to TitledContent.fromJson. Parse errors are printed here rather than
 * thrown.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemList2 implements IEntity {

    private static final long serialVersionUID = -5068307893349908165L;

    public TitledContent[] items;

    public void parseJson(String jsonString) {
        try {
            JSONArray array=new JSONArray(jsonString);
            int length = array.length();
            // The array is sized from the input and replaced on each call, so an empty JSON array
            // gives a zero-length items array.
            this.items=new TitledContent[length];
            for(int i=0;i<length;i++){
                TitledContent content=new TitledContent();
                content.fromJson(array.getString(i));
                this.items[i]=content;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
