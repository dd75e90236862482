/*
 * Startup routine that fills the static TvAppInfo fields from the package manager and the secure
 * settings. It then asks ControlManager to check the control mode and runs an AppScanner over the
 * installed apps.
 */
package com.braderio.t9ikandian.tv.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.braderio.t9ikandian.tv.common.AppScanner;
import com.braderio.t9ikandian.tv.common.control.ControlManager;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.util.ApkInstaller;

public class CoreManager {

    /**
     * Fills TvAppInfo, checks the control mode and scans the installed apps.
     */
    public static void init(Context context) {
        PackageInfo info = ApkInstaller.getPackageInfo(context);
        // If this package can't be looked up, mVersionCode keeps its previous value, which is 0 on
        // first run.
        if (info != null) {
            TvAppInfo.mVersionCode = info.versionCode;
        }
        TvAppInfo.mDevId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ControlManager.getInstance(context).checkControlMode(context);
        new AppScanner().scan(context);
    }
}
