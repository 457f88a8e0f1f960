/*
 * Uses the newer View and ViewTreeObserver calls on devices whose SDK level supports them, and
 * falls back to the older calls below that level. The newer calls sit in nested classes annotated
 * with @TargetApi, so each is reached only behind a Build.VERSION.SDK_INT check. Below Honeycomb,
 * setLayerTypeCompat does nothing.
 */
package com.cydavo.app.views;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Helper for accessing features in {@link android.view.View} introduced
 * after API level 4 in a backwards compatible fashion.
 */
public class ViewCompatUtils {
	
	public static void setLayerTypeCompat(View view, int layerType) {
		// setLayerType exists only from API 11, so older devices skip it; the null paint argument
		// passed in HoneycombImpl gives the default layer paint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			HoneycombImpl.setLayerType(view, layerType);
		}
	}
	
	public static void removeGlobalLayoutListenerCompat(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			JellyBeanImpl.removeOnGlobalLayoutListener(observer, globalLayoutListener);
		} else {
			// Older name of the same removal, used below API 16.
			observer.removeGlobalOnLayoutListener(globalLayoutListener);
		}
	}
	
	public static void setBackgroundCompat(View view, Drawable background) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			JellyBeanImpl.setBackground(view, background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}
	
	@TargetApi(16)
	static class JellyBeanImpl {
		public static void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener) {
			observer.removeOnGlobalLayoutListener(globalLayoutListener);
		}
		
		public static void setBackground(View view, Drawable background) {
			view.setBackground(background);
		}
	}
	
	@TargetApi(11)
	static class HoneycombImpl {
		public static void setLayerType(View view, int layerType) {
			view.setLayerType(layerType, null);
		}
	}
}
