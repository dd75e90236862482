/*
 * A static map from DownloadManager id to the DownloadInfo that started the download. A
 * ConcurrentHashMap lets several threads share it.
 */
package com.braderio.t9ikandian.tv.common;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Running downloads, by DownloadManager id.
 */
public class DownloadRecords {
    private static final Map<Long, DownloadInfo> records = new ConcurrentHashMap<>();

    public static DownloadInfo get(long id) {
        // Returns null for an id that was removed or never added. Calling put on an existing id
        // replaces its record.
        return records.get(id);
    }

    public static void put(long id, DownloadInfo info) {
        records.put(id, info);
    }

    public static void remove(long id) {
        records.remove(id);
    }

    public static int size() {
        return records.size();
    }
}
