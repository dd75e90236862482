/*
 * Only logs the app name and package, with no other effect.
 */
package com.braderio.t9ikandian.tv.common.control;

import com.braderio.t9ikandian.tv.Logger;

public class PluginHelper {

    public static void doNothing(String packageName, String appName) {
        Logger.d("PluginHelper", "doNothing: " + appName + " [" + packageName + "]");
    }
}
