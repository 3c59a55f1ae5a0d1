package com.app.dingdong.client.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (BaseActivity adds and removes itself) so they can be finished by
 * class name or all at once.
 */
public class DDExitApplication {

    private static DDExitApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized DDExitApplication getInstance() {
        if (instance == null) {
            instance = new DDExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every live activity of the given class name. */
    public void finishActivity(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * Finishes every live activity. The code is not passed to System.exit: the process is left to
     * Android (and a test JVM keeps running).
     */
    public void exitApp(int code) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
