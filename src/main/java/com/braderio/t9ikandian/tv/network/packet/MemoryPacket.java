/*
 * Reply packet carrying total, available and used memory set by the caller, plus a used percentage
 * computed at encode time. dealEncode records the phone version and preEncode frames the body;
 * decode ignores incoming data.
 */
package com.braderio.t9ikandian.tv.network.packet;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MemoryPacket extends BaseDealPacket {

    private long totalMemory;
    private long availMemory;
    private long usedMemory;

    public long getAvailMemory() {
        return availMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }

    public void setAvailMemory(long availMemory) {
        this.availMemory = availMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setUsedMemory(long usedMemory) {
        this.usedMemory = usedMemory;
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
            param.put("totalMemory", totalMemory);
            param.put("availMemory", availMemory);
            param.put("usedMemory", usedMemory);
            // DecimalFormat rounds half-even by default, and its decimal separator follows the
            // default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Example: used 1000 and total 3000 give 33.333…, formatted as "33.33"; used 512 of
            // 2048 gives "25", since "#.##" drops trailing zeros. The division is floating point,
            // so a total of 0 yields NaN or infinity instead of throwing.
            double percent = usedMemory * 100.0 / totalMemory;
            param.put("usedPercent", decimalFormat.format(percent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
