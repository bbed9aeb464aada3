/*
 * Static helpers over AppManager's activity list. The class-based start and the bulk finish need
 * no activity from the caller; they act on whatever AppManager holds.
 */
package com.company.basesdk.utils;

import android.app.Activity;
import android.content.Intent;

import com.company.basesdk.manager.AppManager;

import java.util.Arrays;
import java.util.List;

/**
 * Starts and finishes activities: from a given one, or from the newest running one that
 * AppManager knows.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void killActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Starts the given activity from the newest running one; nothing when none runs.
     */
    public static void startActivity(Class<?> cls) {
        Activity top = AppManager.getAppManager().getTopActivity();
        if (top != null) {
            // The top activity serves both as the intent's context and as the one that starts it.
            top.startActivity(new Intent(top, cls));
        }
    }

    /**
     * Finishes every running activity whose class is not one of the given ones.
     */
    public static void finishOtherActivities(Class<?>[] keep) {
        // Matching is by exact class: keeping {A.class} finishes a running B and any subclass of
        // A, but not A itself.
        List<Class<?>> kept = Arrays.asList(keep);
        // Iterates the copy from getActivities, so removals caused by finishing cannot disturb the
        // loop.
        for (Activity activity : AppManager.getAppManager().getActivities()) {
            if (!kept.contains(activity.getClass())) {
                activity.finish();
            }
        }
    }
}
