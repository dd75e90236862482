/*
 * Sends an Umeng "install" or "uninstall" event with the package name as the event's value.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 安装统计
 */
public class InstallTracker {

    public void onInstalled(Context context, String packageName) {
        MobclickAgent.onEvent(context, "install", packageName);
    }

    public void onRemoved(Context context, String packageName) {
        MobclickAgent.onEvent(context, "uninstall", packageName);
    }
}
