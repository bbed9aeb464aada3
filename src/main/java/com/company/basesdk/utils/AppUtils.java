/*
 * Reads versionName from the package manager's record of this app.
 */
package com.company.basesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version name.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string marks a failed package lookup.
            return "";
        }
    }
}
