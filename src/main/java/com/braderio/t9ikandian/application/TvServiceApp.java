/*
 * Holds a static reference to the activity currently on screen, set when it is created and cleared
 * when it is destroyed.
 */
package com.braderio.t9ikandian.application;

import android.app.Activity;
import android.app.Application;

public class TvServiceApp extends Application {
    /**
     * The activity on screen, kept from its onCreate to its onDestroy.
     */
    private static Activity currentActivity;

    /**
     * A newer activity's create overwrites the older one, and any destroy clears the field no
     * matter which activity it came from.
     */
    public static void onActivityCreated(Activity activity) {
        currentActivity = activity;
    }

    public static void onActivityDestroyed() {
        currentActivity = null;
    }
}
