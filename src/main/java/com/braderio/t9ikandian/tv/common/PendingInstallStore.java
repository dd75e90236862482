/*
 * A static, thread-shared map from package name to the download being installed for it. Adding the
 * same package again replaces the earlier record, and get returns null once the record is removed.
 */
package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads whose install has started, by package name.
 */
public class PendingInstallStore {
    private static final Map<String, DownloadInfo> pending = new ConcurrentHashMap<>();

    public static DownloadInfo get(String packageName) {
        return pending.get(packageName);
    }

    public static void put(String packageName, DownloadInfo info) {
        pending.put(packageName, info);
    }

    public static void remove(String packageName) {
        pending.remove(packageName);
    }
}
