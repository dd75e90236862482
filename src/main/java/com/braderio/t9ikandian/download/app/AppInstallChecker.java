/*
 * Looks up one DownloadManager download by id and returns its status column.
 */
package com.braderio.t9ikandian.download.app;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

public class AppInstallChecker {

    /**
     * The DownloadManager's status of that download, or null when it no longer knows the id.
     */
    public static Integer queryDownload(Context context, long id) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor means DownloadManager no longer knows the id, which gives null. The
            // finally closes the cursor on every path, including an exception.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : null;
        } finally {
            cursor.close();
        }
    }
}
