/*
 * Stand-in for the Getui push SDK's PushManager (no push server is reachable here). initialize
 * announces the client to the app's receivers (action 10002, as the SDK does once it has a client
 * id); the on/off state and the bound alias live in this process.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    /** Action of the broadcasts this stand-in sends to the app's own package. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager instance = new PushManager();

    private boolean initialized;
    private boolean pushOn;
    private String alias;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context) {
        initialized = true;
        pushOn = true;
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return initialized && pushOn;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    public synchronized void stopService(Context context) {
        initialized = false;
        pushOn = false;
        alias = null;
    }

    /**
     * @return false until initialize has run
     */
    public synchronized boolean bindAlias(Context context, String newAlias) {
        if (!initialized) {
            return false;
        }
        alias = newAlias;
        return true;
    }

    public synchronized String getAlias() {
        return alias;
    }
}
