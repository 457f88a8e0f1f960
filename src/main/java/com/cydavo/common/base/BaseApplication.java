package com.cydavo.common.base;

import android.app.Application;

/**
 * Application base: keeps the process's application object for callers without a context.
 */
public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so it is null for any caller that runs before the application is
     * created.
     */
    private static BaseApplication app;

    public static BaseApplication getApp() {
        return app;
    }

    public static BaseApplication getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
