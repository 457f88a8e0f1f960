package com.cydavo.app.stats;

import android.content.Context;

/**
 * The analytics facade under the name some screens use; the events go through Analytics.
 */
public class StatsTracker extends Analytics {

    /**
     * Only forwards to onEventWithLabel, using label as the event's label.
     */
    public static void onEvent(Context context, String eventId, String label) {
        onEventWithLabel(context, eventId, label);
    }
}
