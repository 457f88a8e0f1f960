/*
 * Stores settings per logged-in user in the file stock_hero_multi_user_pref. UserScopedPrefs
 * passes long, String and boolean keys through scopeKey, which prefixes them with the current user
 * id from AppPrefs. Int settings such as the simulate trade region keep their bare key and are
 * therefore shared by all users. One lazily created instance is returned by both getPrefs and
 * getInstance.
 */
package com.cydavo.app.prefs;

import android.content.Context;

import com.cydavo.app.main.ShApplication;

public class MultiUserPrefs extends UserScopedPrefs {

    private static class MultiUserPrefsHolder {
        private static final MultiUserPrefs instance = new MultiUserPrefs(
                ShApplication.getCurrentProcessName(),
                "stock_hero_multi_user_pref");
    }

    public static MultiUserPrefs getPrefs() {
        return MultiUserPrefsHolder.instance;
    }

    public static MultiUserPrefs getInstance() {
        return getPrefs();
    }

    private MultiUserPrefs(Context context, String preferenceFileName) {
        super(context, preferenceFileName);

    }

    public void setStockAlarm(boolean isOpen) {
        putBoolean2("stock_alarm", isOpen);
    }

    public boolean getStockAlarm() {
        return getBoolean2("stock_alarm", false);
    }

    public int getSimulateTradeRegion() {
        return getInt2("simulate_trade_region", 0);
    }

    public void setSimulateTradeRegion(int region) {
        putInt2("simulate_trade_region", region);
    }

    public void setPollMid(String mId) {
        putString2("poll_mid", mId);
    }

    public String getPollMid() {
        return getString2("poll_mid", "");
    }


    public void setPollCid(String cId) {
        putString2("poll_cid", cId);
    }

    public String getPollCid() {
        return getString2("poll_cid", "");
    }


    public void setClsBroadcastOpen(boolean open) {
        // The stored key is this exact string, so changing its spelling would leave existing
        // values unreadable.
        putBoolean2("cls_braodcast_open", open);
    }

    public boolean getClsBroadcastOpen() {
        return getBoolean2("cls_braodcast_open", true);
    }

    @Override
    public String scopeKey(String key) {
        // The user id is read on every access, so after a user switch the same key reaches another
        // user's value. For example, user 42 with stock_alarm gives
        // multi_preference_42_stock_alarm, and no stored user (id 0) gives
        // multi_preference_0_stock_alarm.
        return String.format("multi_preference_%s_%s", AppPrefs.getPrefs()
                .getCurrentUserIdLong(), key);
    }

}
