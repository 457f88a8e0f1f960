package com.cydavo.app.prefs;

import android.content.Context;

import com.cydavo.common.preference.BasePreferences;

/**
 * User-scoped preferences are tied to a specific user: long, String and
 * boolean keys are passed through {@link #scopeKey(String)} before use.
 * Int values are not scoped.
 */
public abstract class UserScopedPrefs extends BasePreferences {

    /**
     * Subclasses define scopeKey. Only the long, String and boolean accessors are routed through
     * it.
     */
    public UserScopedPrefs(Context context, String preferenceFileName) {
        super(context, preferenceFileName);
    }

    /**
     * Generate the scoped user key
     */
    public abstract String scopeKey(String key);

    /**
     * The scoped key is what is stored, so reading and writing the same logical key must happen
     * under the same scope.
     */
    @Override
    public long getLong2(String key, long defValue) {
        return super.getLong2(scopeKey(key), defValue);
    }

    @Override
    public void putLong2(String key, long vaule) {
        super.putLong2(scopeKey(key), vaule);
    }

    @Override
    public String getString2(String key, String defValue) {
        return super.getString2(scopeKey(key), defValue);
    }

    @Override
    public void putString2(String key, String value) {
        super.putString2(scopeKey(key), value);
    }

    /**
     * The default is returned when the scoped key is absent, even if the unscoped key holds a
     * value.
     */
    @Override
    public boolean getBoolean2(String key, boolean defValue) {
        return super.getBoolean2(scopeKey(key), defValue);
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        super.putBoolean2(scopeKey(key), value);
    }

}
