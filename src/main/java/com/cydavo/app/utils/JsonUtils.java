package com.cydavo.app.utils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON utils.
 */
@SuppressWarnings("unchecked")
public class JsonUtils {

    /**
     * Safely get a String from a JSONObject.
     * 
     * @return String value of the key, NULL (undefined) for non-existing key.
     */
    public static String optString(JSONObject json, String key) throws JSONException {
        // Returns null both for a missing key and for an explicit JSON null.
        return json.isNull(key) ? null : json.getString(key);
    }

    /**
     * Safely get a float value from a JSONObject.
     * 
     * @return float value of the key -- we can't differentiate whether it's a 0 or non-existent key.
     */
    public static float optFloat(JSONObject json, String key) throws JSONException {
        float val = 0;
        if (!json.isNull(key)) {
            // Numbers and numeric strings are both read through their string form, so "1.5" and
            // 1.5 give the same result.
            String v = json.getString(key);
            try {
                // Text that is not a number gives 0, with no error.
                val = Float.valueOf(v);
            } catch (NumberFormatException e) {

            }
        }
        return val;
    }

    /**
     * Safely get a int value from a JSONObject.
     * 
     * @return int value of the key -- we can't differentiate whether it's a 0 or non-existent key.
     */
    public static int optInt(JSONObject json, String key) throws JSONException {
        int val = 0;
        if (!json.isNull(key)) {
            String v = json.getString(key);
            try {
                // A value with a fraction, such as "1.5", fails Integer parsing and gives 0
                // instead of being truncated.
                val = Integer.valueOf(v);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Safely get a long value from a JSONObject.
     * 
     * @return long value of the key -- we can't differentiate whether it's a 0 or non-existent key.
     */
    public static long optLong(JSONObject json, String key) throws JSONException {
        long val = 0;
        if (!json.isNull(key)) {
            String v = json.getString(key);
            try {
                val = Long.valueOf(v);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Safely get a boolean value from a JSONObject.
     * 
     * @return item of boolean
     * @throws JSONException if the value is neither a boolean nor an integer
     */

    public static boolean optBoolean(JSONObject json, String key) throws JSONException {
        boolean val = false;
        if (!json.isNull(key)) {
            try {
                // Accepts true or false and also their string forms; anything else is tried as an
                // integer below.
                val = json.getBoolean(key);
            } catch (Exception e) {
                String v = json.getString(key);
                int boolInt;
                try {
                    boolInt = Integer.valueOf(v);
                } catch (NumberFormatException e2) {
                    throw new JSONException(e2.getMessage());
                }
                // Any integer above 0 is true; 0 and negative values are false.
                val = boolInt > 0 ? true : false;
            }
        }
        return val;
    }

    /**
     * Safely get a JSONObject value from a JSONObject.
     * 
     * @return JSONObject with the key, NULL (undefined) for non-existing key.
     */
    public static JSONObject optJSONObject(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getJSONObject(key);
    }

    /**
     * Safely get a JSONArray value from a JSONObject.
     * 
     * @return JSONArray with the key, NULL (undefined) for non-existing key.
     */
    public static JSONArray optJSONArray(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getJSONArray(key);
    }

    /**
     * Returns null for null input, and also when the text is not a JSON array.
     */
    public static <T> T[] parseArray(String jsonArray, Class<T> valueClass) {
        T[] mArray = null;

        if (jsonArray != null) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                int count = array.length();
                mArray = (T[]) Array.newInstance(valueClass, count);
                for (int i = 0; i < count; i++) {
                    // Each element is read back as text and parsed on its own by fastjson into
                    // valueClass.
                    String itemJsonString = array.getString(i);
                    mArray[i] = com.alibaba.fastjson.JSONObject.parseObject(itemJsonString, valueClass);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mArray;
    }

    public static <T> T parseObject(String jsonObject, Class<T> valueClass) {
        return jsonObject == null ? null : JSON.parseObject(jsonObject, valueClass);
    }

    /**
     * Converts by writing obj out with fastjson and reading the result back into org.json; returns
     * null for null obj.
     */
    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObject = null;
        try {
            if (obj != null) {
                jsonObject = new JSONObject(JSON.toJSONString(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Gives {fieldName: obj}; obj has to serialize to a JSON object, otherwise the JSON exception
     * is caught and the result is an empty object.
     */
    public static JSONObject wrapJsonObject(String fieldName, Object obj) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject fieldObj = new JSONObject(JSON.toJSONString(obj));
            jsonObject.put(fieldName, fieldObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
