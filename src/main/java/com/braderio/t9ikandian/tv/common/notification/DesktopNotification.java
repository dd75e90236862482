/*
 * A lazily created single notification holder under id 2, separate from the download id 1 and the
 * plugin id 3.
 */
package com.braderio.t9ikandian.tv.common.notification;

import android.content.Context;

/**
 * 桌面应用通知
 */
public class DesktopNotification extends BaseNotification {
    private static DesktopNotification instance;

    private DesktopNotification(Context context) {
        super(context, 2);
    }

    public static synchronized DesktopNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DesktopNotification(context);
        }
        return instance;
    }
}
