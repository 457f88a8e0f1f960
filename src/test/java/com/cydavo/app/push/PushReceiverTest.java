/*
 * Each test sends a broadcast as the push libraries would, addressed to the app's package so the
 * manifest's receivers get it. It then checks what the receiver did: set a preference flag and
 * send a local broadcast, start an activity, or post a notification.
 */
package com.cydavo.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.app.blog.ArticleActivity;
import com.cydavo.app.entry.NewsItem2;
import com.cydavo.app.main.SplashActivity;
import com.cydavo.app.prefs.MultiUserPrefs;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The push receivers, reached through the manifest's intent filters with the broadcasts the push
 * stand-ins send.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        // Limits the broadcast to the app's own package, so it is delivered to this app's manifest
        // receivers.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast and runs what the receiver posts before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stockAlarmNotificationSetsTheFlagAndTellsTheApp() {
        final int[] told = { 0 };
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter("com.cydavo.action.stock_alarm"));
        // Starts from false, so the check shows that the receiver turned the flag on.
        MultiUserPrefs.getPrefs().setStockAlarm(false);

        // The JSON extra carries stock_alarm 1, which should set the flag and send exactly one
        // stock_alarm local broadcast.
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"stock_alarm\": 1}"));

        assertTrue(MultiUserPrefs.getPrefs().getStockAlarm());
        assertEquals(1, told[0]);
    }

    @Test
    public void openedNotificationWithoutRouteOpensTheSplash() {
        send(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"open\": false}"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The splash start is marked with from_push set to true.
        assertTrue(started.getBooleanExtra("from_push", false));
    }

    @Test
    public void getuiPayloadShowsANotificationThatOpensTheArticle() {
        String payload = "{\"info\": {\"title\": \"名博更新\", \"content\": \"新文章\"}, \"news_id\": \"15\"}";
        // The payload goes as UTF-8 bytes holding the title, the content and a news_id string.
        send(new Intent(PushManager.ACTION).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Exactly one notification is shown, and its content intent opens the article screen.
        assertEquals(1, shown.size());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ArticleActivity.class.getName(), target.getComponent().getClassName());
        // The news_id string 15 becomes the long id of the article item in the notification's
        // Intent.
        assertEquals(15L, ((NewsItem2) target.getSerializableExtra("article_item")).id);
    }
}
