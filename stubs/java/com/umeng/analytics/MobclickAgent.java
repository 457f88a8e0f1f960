/*
 * Stand-in for the analytics SDK's MobclickAgent (Umeng), which app.stats.Analytics forwards to.
 * No analytics server is reachable here: sessions, pages and events are
 * counted in this process and written to logcat while debug logging is on.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "Analytics";

    private static boolean debug;
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** Debug logging on or off. */
    public static void setDebugMode(boolean logcat) {
        debug = logcat;
    }

    /** A session resumes in this context. */
    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName(), null);
    }

    /** The session of this context pauses. */
    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName(), null);
    }

    /** A page starts. */
    public static void onPageStart(String pageName) {
        record("page_start:" + pageName, null);
    }

    /** A page ends. */
    public static void onPageEnd(String pageName) {
        record("page_end:" + pageName, null);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId, label);
    }

    public static void onEvent(Context context, String eventId, Map map) {
        record(eventId, String.valueOf(map));
    }

    public static void onEventValue(Context context, String eventId, Map map, int count) {
        record(eventId, map + " x" + count);
    }

    /** How often this event, page or session mark has come. */
    public static synchronized int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    private static synchronized void record(String key, String detail) {
        Integer n = counts.get(key);
        counts.put(key, n == null ? 1 : n + 1);
        if (debug) {
            Log.d(TAG, detail == null ? key : key + " " + detail);
        }
    }
}
