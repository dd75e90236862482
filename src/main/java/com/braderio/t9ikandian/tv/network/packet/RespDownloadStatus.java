package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download status for the phone: code 1 running with its percent, 2 completed, 3 failed.
 */
public class RespDownloadStatus extends BaseDealPacket {

    private String appId;
    private String packageName;
    private String appName;
    private int type;
    private int progress;
    private int code;

    public void cloneDwonloadInfo(DownloadInfo info, int progress, int code) {
        appId = info.getAppId();
        packageName = info.getPackageName();
        appName = info.getAppName();
        type = info.getType();
        this.progress = progress;
        this.code = code;
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String infoBody) {
        preDecode(versionCode, controlType, infoBody);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode) {
        this.phoneVersionCode = phoneVersionCode;
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int versionCode, int controlType, String infoBody) {
    }

    @Override
    void encode(JSONObject param) {
        try {
            param.put("appId", appId);
            param.put("packageName", packageName);
            param.put("appName", appName);
            param.put("type", type);
            param.put("progress", progress);
            param.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
