/*
 * Pair of an app's display name and package name, set once in the constructor and never changed
 * afterwards.
 */
package com.braderio.t9ikandian.tv.entity;

public class AppInfoBean {
    private String appName;
    private String packageName;

    public AppInfoBean(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }
}
