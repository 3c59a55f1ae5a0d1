/*
 * Publishes the running Application through a static field set in onCreate, and builds its
 * preference store on the first request.
 */
package com.base.app;

import android.app.Application;

/**
 * Base Application: keeps the running instance and a small preference store.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private BasePreference preference;

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public BasePreference getPreference() {
        if (preference == null) {
            preference = new BasePreference(this);
        }
        return preference;
    }
}
