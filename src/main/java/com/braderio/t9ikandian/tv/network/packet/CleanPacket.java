/*
 * Reply packet reporting the result of a memory clean. Callers fill four memory figures and two
 * process counts through the setters, then dealEncode records the phone version and preEncode adds
 * them to the JSON body. Incoming bodies are ignored, since decode does nothing.
 */
package com.braderio.t9ikandian.tv.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanPacket extends BaseDealPacket {

    /**
     * Any setter that is never called leaves its value at 0, and 0 is what gets sent.
     */
    private long beforeMem;
    private long cleanMem;
    private long lastMem;
    private long totalMem;

    private int totalProcess;
    private int cleanProcess;

    public void setBeforeMem(long beforeMem) {
        this.beforeMem = beforeMem;
    }

    public void setCleanMem(long cleanMem) {
        this.cleanMem = cleanMem;
    }

    public void setLastMem(long lastMem) {
        this.lastMem = lastMem;
    }

    public void setTotalMem(long totalMem) {
        this.totalMem = totalMem;
    }

    public void setTotalProcess(int totalProcess) {
        this.totalProcess = totalProcess;
    }

    public void setCleanProcess(int cleanProcess) {
        this.cleanProcess = cleanProcess;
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

    /**
     * Values go out as JSON numbers under keys named after the fields, added after msg and
     * resultCode.
     */
    @Override
    void encode(JSONObject param) {
        try {
            param.put("beforeMem", beforeMem);
            param.put("cleanMem", cleanMem);
            param.put("lastMem", lastMem);
            param.put("totalMem", totalMem);
            param.put("totalProcess", totalProcess);
            param.put("cleanProcess", cleanProcess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
