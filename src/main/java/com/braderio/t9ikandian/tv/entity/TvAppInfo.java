/*
 * Process-wide static state about this TV app. CoreManager.init fills mVersionCode and mDevId at
 * startup.
 */
package com.braderio.t9ikandian.tv.entity;

/**
 * 电视端应用信息
 */
public class TvAppInfo {
    public static int mVersionCode;
    /**
     * 1 when the system plugin installs apps, else 0.
     */
    public static int mCtrlType;
    public static String mDevId;
    /**
     * This build's channel.
     */
    public static final int channelType = 1;
    public static final String channelNumber = "1";
}
