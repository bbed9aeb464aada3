package com.vector.update_app.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the update_app library's AppUpdateUtils: the installed version name, and the
 * install of a downloaded APK (needs REQUEST_INSTALL_PACKAGES in the manifest on Android 8+).
 */
public class AppUpdateUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Hands the APK to the package installer, which asks the user to confirm. */
    public static void installApp(Context context, File apk) throws IOException {
        if (Build.VERSION.SDK_INT < 21) {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        // From Android 5.0 on, this stub writes the APK into a PackageInstaller session and opens
        // the confirm screen from the session's status broadcast. The library instead opens the
        // APK with an ACTION_VIEW intent, through a FileProvider uri on newer Android.
        final Context app = context.getApplicationContext();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        String action = app.getPackageName() + ".UPDATE_APP_INSTALL";
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) c.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    c.unregisterReceiver(this);
                }
            }
        }, new IntentFilter(action));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (OutputStream out = session.openWrite("update.apk", 0, apk.length());
                 InputStream in = new FileInputStream(apk)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                session.fsync(out);
            }
            Intent status = new Intent(action).setPackage(app.getPackageName());
            session.commit(PendingIntent.getBroadcast(app, sessionId, status, PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        }
    }
}
