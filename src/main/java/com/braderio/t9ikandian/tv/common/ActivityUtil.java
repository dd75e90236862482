/*
 * Tells whether a given activity class is at the top of the front task.
 */
package com.braderio.t9ikandian.tv.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {

    /**
     * Whether the activity of that class is on top of the running task.
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // getRunningTasks(1) returns at most the front task. The name must be a full class name
        // such as Constants.PLAY_ACTIVITY.
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && className.equals(tasks.get(0).topActivity.getClassName());
    }
}
