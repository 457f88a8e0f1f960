/*
 * Forwards session, page and event reports to Umeng's MobclickAgent through static methods that
 * mirror its calls one to one. Each method passes its arguments on unchanged. onResume and onPause
 * take a Context, while onPageStart and onPageEnd take a page name. The event methods differ only
 * in what they attach to the event id: nothing, a label, an attribute map, or a map plus a numeric
 * value.
 */
package com.cydavo.app.stats;

import android.content.Context;

import com.cydavo.app.entry.IEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade that forwards page, session and event calls to MobclickAgent, so that callers never
 * touch MobclickAgent directly.
 */
public class Analytics {

	private static boolean enabled = true;

	public static void setDebugMode(boolean logcat) {
		if (enabled) {
			MobclickAgent.setDebugMode(logcat);
		} else {
			MobclickAgent.setDebugMode(logcat);
		}
	}

	/**
	 * Pass the same context here as to the matching onPause, so the agent sees both ends of the
	 * same screen.
	 */
	public static void onResume(Context context) {
		if (enabled) {
			MobclickAgent.onResume(context);
		} else {
			MobclickAgent.onResume(context);
		}
	}

	public static void onPause(Context context) {
		if (enabled) {
			MobclickAgent.onPause(context);
		} else {
			MobclickAgent.onPause(context);
		}
	}

	public static void onPageStart(String pageName) {
		if (enabled) {
			MobclickAgent.onPageStart(pageName);
		} else {
			MobclickAgent.onPageStart(pageName);
		}
	}

	public static void onPageEnd(String pageName) {
		if (enabled) {
			MobclickAgent.onPageEnd(pageName);
		} else {
			MobclickAgent.onPageEnd(pageName);
		}
	}

	public static void onEvent(Context context, String eventId) {
		if (enabled) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			MobclickAgent.onEvent(context, eventId);
		}
	}

	/**
	 * The label travels with the event id as a single extra string.
	 */
	public static void onEventWithLabel(Context context, String eventId, String label) {
		if (enabled) {
			MobclickAgent.onEvent(context, eventId, label);
		} else {
			MobclickAgent.onEvent(context, eventId, label);
		}
	}

	/**
	 * Every entry of the map is sent as an attribute of this event.
	 */
	public static void onEventWithMap(Context context, String eventId, HashMap map) {
		if (enabled) {
			MobclickAgent.onEvent(context, eventId, map);
		} else {
			MobclickAgent.onEvent(context, eventId, map);
		}
	}

	/**
	 * count goes to onEventValue as the event's numeric value, alongside the map's attributes.
	 */
	public static void onEventWithMapCount(Context context, String eventId, Map map, int count) {
		if (enabled) {
			MobclickAgent.onEventValue(context, eventId, map, count);
		} else {
			MobclickAgent.onEventValue(context, eventId, map, count);
		}
	}

	/**
	 * 上报客户端错误(事件 id 为 "custom_error")
	 */
	public static void reportError(Context context, String errorInfo) {
		// errorInfo travels as the label, so every error report shares one event and differs only
		// by that text.
		if (enabled) {
			MobclickAgent.onEvent(context, "custom_error", errorInfo);
		} else {
			MobclickAgent.onEvent(context, "custom_error", errorInfo);
		}
	}

	/**
	 * A serializable pair of key and value strings, both set by the constructor and exposed as
	 * public fields.
	 */
	public static class Pair implements IEntity {
		private static final long serialVersionUID = -6310284497397583998L;

		public String key;
		public String value;

		public Pair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

}
