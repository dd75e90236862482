/*
 * Outgoing packet with a single position string, to be set through setPosition before encoding.
 * Decoding reads nothing beyond the shared preDecode step.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPnP playback position for the phone.
 */
public class UpnpPositionPacket extends BaseDealPacket {

    private String position;

    public void setPosition(String position) {
        this.position = position;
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
            // An unset position is null, and org.json then leaves the key out.
            param.put("position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
