/*
 * Holds one process-wide list of activities behind a single eager instance. Every method locks the
 * manager, so lifecycle callbacks and other threads see a consistent list.
 */
package com.company.basesdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities (BaseActivity adds each one on create and removes it on destroy),
 * the newest last.
 */
public final class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest running activity, or null when none runs.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized List<Activity> getActivities() {
        // Returns a copy, so callers may finish activities while iterating; finishing later
        // removes them from the real list.
        return new ArrayList<>(activities);
    }
}
