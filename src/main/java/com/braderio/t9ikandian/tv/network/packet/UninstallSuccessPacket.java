/*
 * Outgoing notice that carries an uninstalled app's name and package. Both are fixed in the
 * constructor and written as the two JSON fields by encode. Decoding only runs the shared
 * preDecode step.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the phones that an app was uninstalled.
 */
public class UninstallSuccessPacket extends BaseDealPacket {

    private final String appName;
    private final String packageName;

    public UninstallSuccessPacket(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    @Override
    public void dealDecode(int versionCode, int controlType, String infoBody) {
        preDecode(versionCode, controlType, infoBody);
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode) {
        // Recorded on the packet before preEncode runs, in the same way as the other reply
        // packets.
        this.phoneVersionCode = phoneVersionCode;
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int versionCode, int controlType, String infoBody) {
    }

    @Override
    void encode(JSONObject param) {
        try {
            param.put("appName", appName);
            // A null name or package removes its key from the JSON instead of writing null.
            param.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
