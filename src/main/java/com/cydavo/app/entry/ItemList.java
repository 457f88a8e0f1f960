/*
 * Parses a JSON array string into one Item per element, handing each element's text to
 * Item.fromJson.
 */
package com.cydavo.app.entry;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemList implements IEntity {
	private static final long serialVersionUID = -7925328089481498517L;

	public Item[] items;

	public void parse(String json) {
		// On a JSONException the trace is printed and items keeps what was assigned so far. That
		// may be an array whose later slots are still null.
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			items = new Item[size];
			for (int i = 0; i < size; ++i) {
				items[i] = new Item();
				items[i].fromJson(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
