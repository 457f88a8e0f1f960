/*
 * Stand-in for the JPush push SDK's JPushInterface (no push server is reachable here). It keeps the
 * alias, tags and stopped state in this process, answers the alias call at once, and announces the
 * registration to the app's own receivers with a broadcast; no notification ever arrives from it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String TAG = "JPush";

    private static boolean debug;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static BasicPushNotificationBuilder notificationBuilder;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    /**
     * Registers this install: the registration broadcast goes to the app's own package.
     */
    public static void init(Context context) {
        stopped = false;
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        // The registration id here is the package name; in the real SDK the id comes from the push
        // server.
        intent.putExtra(EXTRA_REGISTRATION_ID, context.getPackageName());
        context.sendBroadcast(intent);
        log("init");
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * Keeps the alias and tags and answers the callback with code 0 on the main thread.
     */
    public static void setAliasAndTags(Context context, final String newAlias,
            final Set<String> newTags, final TagAliasCallback callback) {
        alias = newAlias;
        tags = newTags == null ? Collections.<String>emptySet() : new HashSet<String>(newTags);
        log("alias " + alias + " tags " + tags);
        if (callback != null) {
            // The callback always gets code 0 here; the real SDK can answer with a nonzero error
            // code.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
        log("stop");
    }

    public static void resumePush(Context context) {
        stopped = false;
        log("resume");
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        log("opened " + msgId);
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
