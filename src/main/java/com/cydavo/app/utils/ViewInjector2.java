/*
 * Looks up views by id and fills fields of a ViewInjector object by reflection. The findView
 * overloads cast the result to the caller's type. The Activity and Dialog forms return null for a
 * null host, while the View form has no null check. injectViews scans only the fields declared on
 * the injector's own runtime class, not inherited ones. Each field carrying InjectView gets the
 * view with that id under the root when one is found.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Field;

public class ViewInjector2 {
	
	public static <T extends View> T findView(View v, int id) {
		return (T) v.findViewById(id);
	}

	public static <T extends View> T findView(Activity v, int id) {
		return v == null ? null : (T) v.findViewById(id);
	}

	public static <T extends View> T findView(Dialog v, int id) {
		return v == null ? null : (T) v.findViewById(id);
	}

	public static <T extends View> T find(View v, int id) {
		return findView(v, id);
	}

	public static void injectViews(ViewInjector injector, View view) {
		if (injector == null || view == null) {
			return;
		}
		// One try covers the whole loop, so an access or argument error prints its trace and
		// leaves the remaining fields unset. A view that is not found leaves its field unchanged.
		try {
			Class<?> clazz = injector.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				ViewInjector.InjectView injectView = field.getAnnotation(ViewInjector.InjectView.class);
				if (injectView != null) {
					int viewId = injectView.value();
					View v = findView(view, viewId);
					if (v != null) {
						field.set(injector, v);
					}
				}
			}
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}
}
