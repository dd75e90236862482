/*
 * A process-wide holder of the most recent app scan, looked up by package name.
 */
package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.tv.entity.AppInfoBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed apps, by package name, as AppScanner last found them.
 */
public class AppInfoCache {
    private static final AppInfoCache instance = new AppInfoCache();
    /**
     * volatile so that a swap by replace is seen at once on other threads. Each reader sees a
     * whole scan, either old or new.
     */
    private volatile Map<String, AppInfoBean> apps = new ConcurrentHashMap<>();

    public static AppInfoCache getInstance() {
        return instance;
    }

    /**
     * Returns null for a package the last scan did not find.
     */
    public AppInfoBean get(String packageName) {
        return apps.get(packageName);
    }

    /**
     * Package-private, so only tv.common classes such as AppScanner can swap the map.
     */
    void replace(Map<String, AppInfoBean> scanned) {
        apps = scanned;
    }
}
