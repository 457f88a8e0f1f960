package com.cydavo.app.stats;

import android.content.Context;

import com.cydavo.app.entry.IEntity;
import com.i.a.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade that forwards page, session and event calls to b_2, so that callers never touch
 * b_2 directly.
 */
public class Analytics {

	/**
	 * Both branches of every method below make the same call, so this flag currently changes
	 * nothing.
	 */
	private static boolean enabled = true;

	public static void setDebugMode(boolean logcat) {
		if (enabled) {
			b_2.a(logcat);
		} else {
			b_2.a(logcat);
		}
	}

	/**
	 * Pair each onResume with an onPause for the same context.
	 */
	public static void onResume(Context context) {
		if (enabled) {
			b_2.a(context);
		} else {
			b_2.a(context);
		}
	}

	public static void onPause(Context context) {
		if (enabled) {
			b_2.b(context);
		} else {
			b_2.b(context);
		}
	}

	/**
	 * Pair each onPageStart with an onPageEnd using the same page name.
	 */
	public static void onPageStart(String pageName) {
		if (enabled) {
			b_2.a(pageName);
		} else {
			b_2.a(pageName);
		}
	}

	public static void onPageEnd(String pageName) {
		if (enabled) {
			b_2.b(pageName);
		} else {
			b_2.b(pageName);
		}
	}

	public static void onEvent(Context context, String eventId) {
		if (enabled) {
			b_2.a(context, eventId);
		} else {
			b_2.a(context, eventId);
		}
	}

	public static void onEventWithLabel(Context context, String eventId, String label) {
		if (enabled) {
			b_2.a(context, eventId, label);
		} else {
			b_2.a(context, eventId, label);
		}
	}

	public static void onEventWithMap(Context context, String eventId, HashMap map) {
		if (enabled) {
			b_2.a(context, eventId, map);
		} else {
			b_2.a(context, eventId, map);
		}
	}

	public static void onEventWithMapCount(Context context, String eventId, Map map, int count) {
		if (enabled) {
			b_2.a(context, eventId, map, count);
		} else {
			b_2.a(context, eventId, map, count);
		}
	}

	/**
	 * 上报客户端错误(事件 id 为 "custom_error")
	 */
	public static void reportError(Context context, String errorInfo) {
		if (enabled) {
			b_2.a(context, "custom_error", errorInfo);
		} else {
			b_2.a(context, "custom_error", errorInfo);
		}
	}

	/**
	 * Serializable key/value pair for analytics attributes.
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
