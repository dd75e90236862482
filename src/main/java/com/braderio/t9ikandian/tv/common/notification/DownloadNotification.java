/*
 * A single notification under id 1 that shows download progress and is reposted on every update.
 */
package com.braderio.t9ikandian.tv.common.notification;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.braderio.t9ikandian.R;

/**
 * 下载进度通知
 */
public class DownloadNotification extends BaseNotification {
    private static DownloadNotification instance;

    private DownloadNotification(Context context) {
        super(context, 1);
    }

    public static synchronized DownloadNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotification(context);
        }
        return instance;
    }

    /**
     * total must be above zero. The percentage is 100 * cur / total in long arithmetic, so 30 of
     * 120 bytes shows 25.
     */
    public void update(String content, long cur, long total) {
        // Ongoing keeps the notification from being swiped away, and alert-once keeps repeated
        // updates silent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download")
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, (int) (100 * cur / total), false);
        manager.notify(id, builder.build());
    }
}
