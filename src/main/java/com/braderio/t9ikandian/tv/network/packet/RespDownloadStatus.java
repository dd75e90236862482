/*
 * Extends the install reply with a progress field. Both cloneDownloadInfo and encode run the
 * RespInstall part first and then add progress.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download status for the phone: code 1 running with its percent, 2 completed, 3 failed. It
 * carries the install result's fields and the percent.
 */
public class RespDownloadStatus extends RespInstall {

    private int progress;

    /**
     * Example: info for com.example.video with progress 37 and code 1 encodes to appId,
     * packageName, appName, type, code 1 and progress 37.
     */
    public void cloneDownloadInfo(DownloadInfo info, int progress, int code) {
        cloneDownloadInfo(info, code);
        this.progress = progress;
    }

    @Override
    void encode(JSONObject param) {
        super.encode(param);
        try {
            param.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
