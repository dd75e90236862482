/*
 * Thin static wrappers over android.util.Log at debug, info and error level.
 */
package com.braderio.t9ikandian.tv;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Identical to i: an info-level line under the given tag.
     */
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
