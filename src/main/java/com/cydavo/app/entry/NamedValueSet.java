/*
 * Parses one named row with two string values from JSON text, copying each key only when it is
 * present.
 */
package com.cydavo.app.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class NamedValueSet implements IEntity {
    private static final long serialVersionUID = 5613457370184211512L;

    public String name;
    public String value1;
    public String value2;

    /**
     * Malformed text is printed and leaves all three fields unchanged. has() is true for a key
     * mapped to JSON null, so such a key still reaches getString.
     */
    public void fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
            if (jsonObject.has("value1")) {
                value1 = jsonObject.getString("value1");
            }
            if (jsonObject.has("value2")) {
                value2 = jsonObject.getString("value2");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
	
}
