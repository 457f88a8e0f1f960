/*
 * Holds strings parsed by parseArray from a JSON array or a single value.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Class StringList.
 */
public class StringList implements IEntity {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -2603659713508734478L;

	public String[] values;

	public void parseArray(Object array) {
		try {
			if (array instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) array;
				int size = jsonArray.length();
				values = new String[size];
				for (int i = 0; i < size; i++) {
					values[i] = jsonArray.getString(i);
				}
			} else {
				// Any non-array value, such as the number 5, becomes the one-element array {"5"};
				// a null argument throws NullPointerException here.
				values = new String[1];
				values[0] = array.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
