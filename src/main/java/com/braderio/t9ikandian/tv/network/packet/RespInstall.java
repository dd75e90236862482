/*
 * Outgoing reply that copies the identity of a DownloadInfo plus a result code. It writes them as
 * JSON fields through the BaseDealPacket encode hook, and nothing is ever decoded into it.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Install result for the phone.
 */
public class RespInstall extends BaseDealPacket {

    private String appId;
    private String packageName;
    private String appName;
    private int type;
    private int code;

    /**
     * Copies the values at call time, so later changes to info don't reach the packet. info must
     * not be null.
     */
    public void cloneDownloadInfo(DownloadInfo info, int code) {
        appId = info.getAppId();
        packageName = info.getPackageName();
        appName = info.getAppName();
        type = info.getType();
        this.code = code;
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String infoBody) {
        preDecode(versionCode, controlType, infoBody);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode) {
        // Stored on the packet before preEncode builds the bytes.
        this.phoneVersionCode = phoneVersionCode;
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int versionCode, int controlType, String infoBody) {
    }

    /**
     * org.json removes a key whose value is null, so an unset appId or appName is left out rather
     * than sent as null.
     */
    @Override
    void encode(JSONObject param) {
        try {
            param.put("appId", appId);
            param.put("packageName", packageName);
            param.put("appName", appName);
            param.put("type", type);
            param.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
