/*
 * Tints the system bars by adding plain views to the activity's decor view. Each bar view is
 * created on its first enable and is afterwards only shown, hidden or recoloured. Both bars follow
 * the same pattern, so a tint call does nothing until the matching enable call has created its
 * view.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the system bars of a window made translucent: a view of the bar's size is laid over
 * the top (status bar) or bottom (navigation bar) of the window's decor.
 */
class StatusBarTintHelper {

    private final Activity activity;
    private View statusBarView;
    private View navigationBarView;

    StatusBarTintHelper(Activity activity) {
        this.activity = activity;
    }

    private View addBarView(String sizeName, int gravity) {
        Resources res = activity.getResources();
        // The bar size is read from the platform's own dimension; getIdentifier returns 0 when it
        // is missing, which gives a zero-height view that shows nothing.
        int id = res.getIdentifier(sizeName, "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        View view = new View(activity);
        // The decor view is a FrameLayout, so these params pin the view by gravity to the top or
        // bottom edge at full width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        return view;
    }

    void setStatusBarTintEnabled(boolean enabled) {
        // Disabling keeps the view attached but GONE, so enabling again reuses it instead of
        // adding a second one.
        if (enabled && statusBarView == null) {
            statusBarView = addBarView("status_bar_height", Gravity.TOP);
        }
        if (statusBarView != null) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    void setStatusBarTintResource(int colorResId) {
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(colorResId);
        }
    }

    void setNavigationBarTintEnabled(boolean enabled) {
        if (enabled && navigationBarView == null) {
            navigationBarView = addBarView("navigation_bar_height", Gravity.BOTTOM);
        }
        if (navigationBarView != null) {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    void setNavigationBarTintResource(int colorResId) {
        if (navigationBarView != null) {
            navigationBarView.setBackgroundResource(colorResId);
        }
    }
}
