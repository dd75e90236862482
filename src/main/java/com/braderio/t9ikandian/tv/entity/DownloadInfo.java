/*
 * Serializable record of one download task, so it can travel as an intent extra to
 * DownloadManagerService and be stored in DownloadRecords under the DownloadManager id. Callers
 * fill in the client, names, type and URL. DownloadManagerService fills in downloadFile when it
 * enqueues the request.
 */
package com.braderio.t9ikandian.tv.entity;

import java.io.File;
import java.io.Serializable;

/**
 * 下载任务信息
 */
public class DownloadInfo implements Serializable {
    /**
     * IP address of the phone that asked for the download.
     */
    private String clientId;
    /**
     * Kind of download as a plain int; callers choose the value, and the tests use 1, 23 and 29.
     * cloneDownloadInfo copies it into the RespInstall and RespDownloadStatus replies.
     */
    private int type;
    /**
     * File is Serializable, so this value survives the intent extra. It is null until the download
     * is enqueued.
     */
    private File downloadFile;
    private String packageName;
    private String appName;
    private String panelUrl;
    private String appId;
    private String downloadUrl;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPanelUrl() {
        return panelUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
