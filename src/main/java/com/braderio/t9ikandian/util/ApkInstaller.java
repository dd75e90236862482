/*
 * Static helpers around the package manager. They read package info from an apk file or from this
 * app, hand an apk to the system installer, launch an app by package, and tell whether this app
 * was ever updated.
 */
package com.braderio.t9ikandian.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkInstaller {

    /**
     * The package inside an apk file, or null when the file can't be read as one.
     */
    public static PackageInfo getPackageInfo(Context context, File file) {
        return context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
    }

    /**
     * Returns this app's own package info, and null only when the package manager can't find it.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Hands the apk to the system installer.
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Starting an activity from a context that isn't an activity, such as a service or
        // receiver, needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchApp(Context context, String packageName) {
        // This is null when the package isn't installed or has no launcher activity, and then
        // nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * True until this app is first updated.
     */
    public static boolean isFirstInstall(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Example: an app installed and never updated has equal times, so the result is true.
        // After an update, lastUpdateTime moves on and the result is false. Null info also gives
        // false.
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }
}
