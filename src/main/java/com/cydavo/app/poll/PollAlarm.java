/*
 * Schedules and cancels a repeating alarm that starts PollService with the pull action, optionally
 * waking the device. Both methods build the same intent with request code 0. The PendingIntent
 * made in cancelPoll therefore matches the scheduled one and cancels that alarm.
 */
package com.cydavo.app.poll;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollAlarm {

    public static void schedulePoll(Context context, long delayseconds, boolean wakeUpDevice) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, PollService.class);
        serviceIntent.setAction("com.cydavo.action.pull");
        // FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent, so calling schedulePoll
        // again replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Seconds to milliseconds, e.g. 300 seconds gives an interval of 300000.
        long interval = delayseconds * 1000;

        long startTime = SystemClock.currentThreadTimeMillis();
        if (wakeUpDevice) {
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    startTime, interval, pendingIntent);
        } else {
            alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime,
                    interval, pendingIntent);
        }
    }
    public static void cancelPoll(Context context) {
        AlarmManager alarmMgr = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, PollService.class);
        serviceIntent.setAction("com.cydavo.action.pull");
        
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pendingIntent);
    }
}
