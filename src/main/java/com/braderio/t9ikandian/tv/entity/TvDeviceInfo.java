/*
 * Holds the running device's Build properties in static fields and classifies the device from
 * them. initBoxInfo copies the android.os.Build values and sets boxId by matching the lowercased
 * model against the keys in mListKey order. getTvName, isDiyoumeite and isInphic then read those
 * same static fields, so initBoxInfo has to run first or model, manufacturer and host are still
 * null and their calls fail. Every member is static, so this state is shared by the whole process,
 * and printfInfo reports it as one string.
 */
package com.braderio.t9ikandian.tv.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 电视盒子信息
 */
public class TvDeviceInfo {
    /**
     * Box ids that boxId can be compared with; initBoxInfo itself only assigns BOXID_MI,
     * BOXID_TMALL, BOXID_HISENSE or BOXID_ANDROID_PAD, through the table filled in the static
     * block.
     */
    public static final int BOXID_ANDROID_PAD = 100;
    public static final int BOXID_MI = 1;
    public static final int BOXID_TMALL = 2;
    public static final int BOXID_ADB = 3;
    public static final int BOXID_LETV = 4;
    public static final int BOXID_SKYWORTH = 5;
    public static final int BOXID_HISENSE = 6;
    public static final int BOXID_KONKA = 7;
    public static final int BOXID_PPTV = 8;
    public static final int BOXID_SONY_TV = 9;
    public static final int BOXID_BAOFENG = 10;
    public static final int BOXID_SHIJIA = 11;
    public static final int BOXID_MEIRUHUA = 12;
    public static final int BOXID_RONGYAO = 13;
    public static final int BOXID_HAIMEIDI = 14;
    public static final int BOXID_UDP = -100;//UDP控制
    public static final int BOXID_PROTOCOL = 101;
    public static String XIAOMI = "Xiaomi";
    public static String Tmall = "Tmall";
    public static String LENOVO = "LENOVO";
    public static String LETV = "MStar Semiconductor, Inc.";
    public static String LEBOX = "MBX";
    public static String Skyworth = "Skyworth";
    public static String HISENSE = "Hisense";
    /**
     * 电视型号
     */
    public static String model;
    public static String board;
    public static String bootloader;
    public static String brand;
    public static String device;
    public static String display;
    public static String fingerprint;
    public static String hardware;
    public static String host;
    public static String id;
    public static String manufacturer;
    public static String product;
    public static String serial;
    public static String tags;
    public static String type;
    public static String user;
    /**
     * initBoxInfo does not set controlPort, so it stays null until a caller assigns it, and
     * printfInfo then shows "null".
     */
    public static String controlPort;
    /**
     * Maps each lowercase model key to its box id; several keys may share one id, as "mibox" and
     * "mitv" both give BOXID_MI.
     */
    private static final Map<String, Integer> mBoxIds = new HashMap<>();
    /**
     * Order in which keys are tried; the first key found in the model decides boxId, so this order
     * settles which id a model containing two keys gets.
     */
    private static final List<String> mListKey = new ArrayList<>();

    static {
        mListKey.add("mibox");
        mListKey.add("mitv");
        mListKey.add("magicbox");
        mListKey.add("lenovo");
        mListKey.add("vidaa");
        mBoxIds.put("mibox", BOXID_MI);
        mBoxIds.put("mitv", BOXID_MI);
        mBoxIds.put("lenovo", BOXID_ANDROID_PAD);//联想归类为Android设备
        mBoxIds.put("magicbox", BOXID_TMALL);
        mBoxIds.put("vidaa", BOXID_HISENSE);
    }

    /**
     * Zero matches none of the BOXID_ constants and means no key matched; it also stays 0 until
     * initBoxInfo runs.
     */
    public static int boxId = 0;

    /**
     * Tests run in a fixed order and the first hit wins, so the manufacturer test beats every
     * model test; model tests use the lowercased model while the manufacturer test is
     * case-sensitive. Example: model "MiTV4A" becomes "mitv4a" and returns "小米电视"; with no hit the
     * default "智能设备" is returned.
     */
    public static String getTvName() {
        String modelLower = model.toLowerCase();
        String name = "智能设备";
        if (manufacturer.contains("CANTV超能电视")) {
            name = "看尚电视";
        } else if (modelLower.contains("mitv")) {
            name = "小米电视";
        } else if (modelLower.contains("mibox")) {
            name = "小米盒子";
        } else if (modelLower.contains("inphic")) {
            name = "英菲克盒子";
        } else if (modelLower.contains("magicbox")) {
            name = "阿里云盒子";
        } else if (modelLower.contains("vidaa")) {
            name = "海信电视";
        } else if (isDiyoumeite()) {
            name = "迪优美特";
        }
        return name;
    }

    public static void initBoxInfo() {
        board = android.os.Build.BOARD;
        bootloader = android.os.Build.BOOTLOADER;
        brand = android.os.Build.BRAND;
        device = android.os.Build.DEVICE;
        display = android.os.Build.DISPLAY;
        fingerprint = android.os.Build.FINGERPRINT;
        hardware = android.os.Build.HARDWARE;
        host = android.os.Build.HOST;
        id = android.os.Build.ID;
        manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;
        product = android.os.Build.PRODUCT;
        serial = android.os.Build.SERIAL;
        tags = android.os.Build.TAGS;
        type = android.os.Build.TYPE;
        user = android.os.Build.USER;

        // Example: model "MagicBox_M17" lowercases to "magicbox_m17"; "mibox" and "mitv" miss,
        // "magicbox" hits, so boxId becomes BOXID_TMALL (2) and the loop stops. A null model or no
        // matching key leaves boxId unchanged.
        try {
            if (model != null) {
                for (String key : mListKey) {
                    if (model.toLowerCase().contains(key)) {
                        boxId = mBoxIds.get(key);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model test ignores case but the host test does not, so a host spelled "DIYOMATE" would
     * not match.
     */
    public static boolean isDiyoumeite() {
        return model.toLowerCase().contains("dyos") || host.contains("diyomate");
    }

    public static boolean isInphic() {
        return model.toLowerCase().contains("inphic");
    }

    /**
     * Null fields appear as the text "null", since string concatenation converts them that way.
     */
    public static String printfInfo() {
        return "TvDeviceInfo{" +
                "model='" + model + '\'' +
                ", board='" + board + '\'' +
                ", bootloader='" + bootloader + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", display='" + display + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", hardware='" + hardware + '\'' +
                ", host='" + host + '\'' +
                ", id='" + id + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", serial='" + serial + '\'' +
                ", tags='" + tags + '\'' +
                ", type='" + type + '\'' +
                ", user='" + user + '\'' +
                ", controlPort='" + controlPort + '\'' +
                '}';
    }
}
