package com.cydavo.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * List and click helpers under the names the live and social screens use; the rules live in
 * UiHelper.
 */
public class ClickGuard extends UiHelper {

    /**
     * configureList and initListView make the same call.
     */
    public static void configureList(ListView listView) {
        setupListView(listView);
    }

    public static void initListView(ListView listView) {
        setupListView(listView);
    }

    /** A click within 800 ms of the last accepted one. */
    public static boolean isFastClick() {
        return isRepeatedClick();
    }

    public static void scrollToTop(ListView listView) {
        scrollListToTop(listView);
    }

    /** A double tap on the title bar scrolls the list back to the top. */
    public static void setupDoubleClick(Context context, View titleBar, ListView listView) {
        setupDoubleTapToTop(context, titleBar, listView);
    }

    /**
     * The same as setupDoubleClick.
     */
    public static void setupTitleBar(Context context, View titleBar, ListView listView) {
        setupDoubleTapToTop(context, titleBar, listView);
    }
}
