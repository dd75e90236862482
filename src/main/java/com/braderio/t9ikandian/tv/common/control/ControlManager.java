/*
 * Decides whether installs go through the system plugin by checking whether the plugin package
 * exists. The answer is stored in the static TvAppInfo.mCtrlType, which PacketSender reads. The
 * single instance keeps the application context and sends the plugin its install broadcast.
 */
package com.braderio.t9ikandian.tv.common.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.braderio.t9ikandian.tv.entity.TvAppInfo;

/**
 * Control mode: with the system plugin installed (control type 1) apps are installed through it.
 */
public class ControlManager {
    public static final String PLUGIN_PACKAGE = "com.braderio.t9ikandian.systemplugin";
    public static final String ACTION_INSTALL = PLUGIN_PACKAGE + ".action.INSTALL";
    private static ControlManager instance;
    private final Context context;

    private ControlManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ControlManager getInstance(Context context) {
        if (instance == null) {
            instance = new ControlManager(context);
        }
        return instance;
    }

    public static void setCtrlType(int ctrlType) {
        TvAppInfo.mCtrlType = ctrlType;
    }

    /**
     * Must run before the first install. Until then, mCtrlType keeps whatever value it already
     * had.
     */
    public void checkControlMode(Context context) {
        try {
            // Throws NameNotFoundException when the plugin is absent, which selects type 0.
            context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            setCtrlType(1);
        } catch (PackageManager.NameNotFoundException e) {
            setCtrlType(0);
        }
    }

    /**
     * Hands the apk to the system plugin, which installs it silently.
     */
    public void install(String path, String appName) {
        Intent intent = new Intent(ACTION_INSTALL);
        // setPackage makes the broadcast explicit, so only the plugin package receives the path
        // and appName extras.
        intent.setPackage(PLUGIN_PACKAGE);
        intent.putExtra("path", path);
        intent.putExtra("appName", appName);
        context.sendBroadcast(intent);
    }
}
