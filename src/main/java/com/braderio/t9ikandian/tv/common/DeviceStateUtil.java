/*
 * Tells whether the screen is on by asking PowerManager.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.PowerManager;

public class DeviceStateUtil {

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }
}
