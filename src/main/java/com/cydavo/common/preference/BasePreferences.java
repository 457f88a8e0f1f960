/*
 * Thin wrapper over one private SharedPreferences file named at construction; every getter and
 * setter fetches that file through the context.
 */
package com.cydavo.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：用于实现SharedPreferences存储操作
 * 
 */
public abstract class BasePreferences {
    private int mode;
    private Context context;
    private String name;

    public BasePreferences(Context context, String name) {
        this.context = context;
        this.name = name;
        this.mode = Context.MODE_PRIVATE;
    }

    /**
     * Looked up on each call rather than held in a field.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(name, mode);
    }

    /**
     * The second argument is the default returned when the key is absent.
     */
    public String getString2(String key, String value) {
        return getPrefs().getString(key, value);
    }

    public int getInt2(String key, int value) {
        return getPrefs().getInt(key, value);
    }

    public long getLong2(String key, long value) {
        return getPrefs().getLong(key, value);
    }

    public boolean getBoolean2(String key, boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    /**
     * Use one editor from here to make several changes, then apply or commit it once.
     */
    public SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public void putString2(String key, String value) {
        // Each put uses its own editor with apply, which updates memory at once and writes to disk
        // in the background without reporting failure.
        getEditor().putString(key, value).apply();
    }

    public void putInt2(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

}
