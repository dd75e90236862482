/*
 * Base of the TV-side packets. Incoming bodies go from dealDecode to preDecode to the subclass's
 * decode. Replies go through dealEncode, where subclasses store phoneVersionCode, then preEncode,
 * which builds a JSON object with msg and resultCode, lets the subclass's encode add its keys, and
 * frames the result as a binary header followed by the body.
 */
package com.braderio.t9ikandian.tv.network.packet;

import com.braderio.encryption.Encryption;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseDealPacket {

    private final String LOG_TAG = "BaseDealPacket";
    /**
     * The long header's length. preEncode keeps each packet's own length (28 or 16) in a local,
     * since packets for different phones are built on different threads.
     */
    public static int PACK_HEAD_LENGTH = 28;
    private int controlType;

    /**
     * Must be set before preEncode runs, since it decides both the body encryption and the header
     * length.
     */
    protected int phoneVersionCode;

    void preDecode(int versionCode, int controlType, String infoBody) {
        decode(versionCode, controlType, infoBody);
    }

    abstract void decode(int versionCode, int controlType, String infoBody);

    public abstract void dealDecode(int versionCode, int controlType,
                                    String infoBody);

    byte[] preEncode(String msg, int resultCode, int controlType) {
        JSONObject param = new JSONObject();
        // A failing put is only logged; encoding goes on with whatever keys were added.
        try {
            param.put("msg", msg);
            param.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        encode(param);
        String infoStr = param.toString();
        // newer phone versions get an encrypted body and a longer header
        int packHeadLength;
        // Example: phone version 170 gets an encrypted body and a 28-byte header, while version
        // 150 gets the plain JSON and a 16-byte header.
        if (phoneVersionCode >= 163) {
            infoStr = Encryption.encode(infoStr);
            packHeadLength = PACK_HEAD_LENGTH;
        }else {
            packHeadLength = 16;
        }
        // getBytes uses the platform default charset, and infoBodyLen counts bytes rather than
        // characters.
        byte[] infoBody = infoStr.getBytes();
        int infoBodyLen = infoBody.length;

        // The header is four ints (16 bytes), or seven ints (28 bytes) for newer phones, so a
        // 40-byte body gives a packetLen of 56 or 68; PACK_HEAD_LENGTH has to stay 28 to match the
        // seven ints written below.
        int packetLen = packHeadLength + infoBodyLen;
        // ByteBuffer writes ints big-endian by default; the first int is this app's
        // TvAppInfo.mVersionCode, not the phone's version.
        ByteBuffer sendBuffer = ByteBuffer.allocate(packetLen);
        sendBuffer.putInt(TvAppInfo.mVersionCode);
        sendBuffer.putInt(controlType);
        sendBuffer.putInt(packetLen);
        sendBuffer.putInt(infoBodyLen);
        if (phoneVersionCode >= 163) {
            sendBuffer.putInt(0);
            sendBuffer.putInt(0);
            sendBuffer.putInt(0);
        }
        sendBuffer.put(infoBody);
        Logger.logInfo(LOG_TAG, "dealResponse: " + "\n---------------- send"
                + " ----------------" + "\nversionCode: "
                + TvAppInfo.mVersionCode + "\ncontrolType: " + controlType
                + "\npacketLen: " + packetLen + "\ninfoLen: " + infoBodyLen
                + "\ndata: " + infoStr + "\n----------------"
                + " end ----------------");
        return sendBuffer.array();
    }

    public int getControlType() {
        return controlType;
    }

    abstract void encode(JSONObject param);

    public abstract byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode);

    public String getDeviceId() {
        return deviceId;
    }

    private String deviceId;

    public String getDeviceName() {
        return deviceName;
    }


    private String deviceName;
}
