/*
 * Collects every installed application with its label into a fresh map, then hands that map to
 * AppInfoCache in one swap.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.braderio.t9ikandian.tv.entity.AppInfoBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描已安装应用
 */
public class AppScanner {

    public void scan(Context context) {
        PackageManager pm = context.getPackageManager();
        // A new map, rather than edits to the cached one, drops apps removed since the previous
        // scan and keeps readers from ever seeing half a scan.
        Map<String, AppInfoBean> apps = new ConcurrentHashMap<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            apps.put(info.packageName, new AppInfoBean(info.loadLabel(pm).toString(), info.packageName));
        }
        AppInfoCache.getInstance().replace(apps);
    }
}
