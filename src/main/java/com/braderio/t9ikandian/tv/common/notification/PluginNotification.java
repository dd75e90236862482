/*
 * A lazily created single notification holder under id 3, separate from the download id 1 and the
 * desktop id 2.
 */
package com.braderio.t9ikandian.tv.common.notification;

import android.content.Context;

/**
 * 插件通知
 */
public class PluginNotification extends BaseNotification {
    private static PluginNotification instance;

    private PluginNotification(Context context) {
        super(context, 3);
    }

    public static synchronized PluginNotification getInstance(Context context) {
        if (instance == null) {
            instance = new PluginNotification(context);
        }
        return instance;
    }
}
