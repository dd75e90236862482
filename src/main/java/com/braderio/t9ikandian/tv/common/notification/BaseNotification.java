/*
 * Base for notifications that each post and cancel under one fixed id, so a later notify replaces
 * the earlier one.
 */
package com.braderio.t9ikandian.tv.common.notification;

import android.app.NotificationManager;
import android.content.Context;

/**
 * A notification of this app under its own id.
 */
public abstract class BaseNotification {
    protected final Context context;
    protected final NotificationManager manager;
    protected final int id;

    protected BaseNotification(Context context, int id) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.id = id;
    }

    /**
     * Removes this id's notification. If none is showing, nothing happens.
     */
    public void cancel() {
        manager.cancel(id);
    }
}
