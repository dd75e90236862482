/*
 * Handles the connect exchange with a phone. decode pulls the phone's package name and device name
 * from its JSON body, and getMobilePackageName and getDeviceName expose them. encode answers with
 * a snapshot of the TV side: installed app version, whether the play activity is running, HTTP
 * port, control type, device id, volume range and channel data. The Context given to the
 * constructor serves every lookup.
 */
package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.braderio.t9ikandian.util.ApkInstaller;
import com.braderio.t9ikandian.system.audio.VolumeController;
import com.braderio.t9ikandian.tv.common.ActivityUtil;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.DeviceStateUtil;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConnectPacket extends BaseDealPacket {

    /**
     * Separate from the base class's private deviceName; the getDeviceName override returns this
     * one.
     */
    private String deviceName;
    private String packageName;

    private Context mContext;

    public ClientConnectPacket(Context context) {
        mContext = context;
    }

    @Override
    void decode(int versionCode, int controlType, String infoBody) {
        try {
            JSONObject jsonObject = new JSONObject(infoBody);
            packageName = jsonObject.optString("packageName");
            deviceName = jsonObject.optString("deviceName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads deviceName and packageName through decode. A missing key yields "". A body that is
     * not valid JSON leaves the fields unchanged.
     */
    @Override
    public void dealDecode(int versionCode, int controlType, String infoBody) {
        preDecode(versionCode, controlType, infoBody);
    }

    @Override
    void encode(JSONObject param) {
        // True only when this is a first install and the screen is on at the moment of encoding.
        boolean isFirst = ApkInstaller.isFirstInstall(mContext) && DeviceStateUtil.isScreenOn(mContext);
        int versionCode = 0;
        // versionCode stays 0 when no PackageInfo is found.
        PackageInfo packageInfo = ApkInstaller.getPackageInfo(mContext);
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        try {
            VolumeController volumeController = VolumeController.getInstance(mContext);
            param.put("versionCode", versionCode);
            param.put("isPlayActivity", ActivityUtil.isActivityRunning(mContext, Constants.PLAY_ACTIVITY));
            param.put("httpPort", ServerService.httpPort);
            param.put("ctrlType", TvAppInfo.mCtrlType);
            param.put("tvDeviceId", TvAppInfo.mDevId);
            param.put("hasT9ikandian", true);
            // The TV app's own package name, not the phone's packageName read by decode;
            // "hasT9ikandian" above is always true.
            param.put("packageName", mContext.getPackageName());
            param.put("isFirstInstall", isFirst);
            // Volume levels are read at encode time, so each reply reflects the current volume.
            param.put("maxVolume", volumeController.getMaxVolume());
            param.put("curVolume", volumeController.getCurVolume());
            param.put("channelType", TvAppInfo.channelType);
            param.put("channelNumber", TvAppInfo.channelNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMobilePackageName() {
        return packageName;
    }

    /**
     * Overrides the base getter, whose field is private there and so cannot be set from this
     * class.
     */
    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode) {
        this.phoneVersionCode = phoneVersionCode;
        return preEncode(msg, resultCode, controlType);
    }

    /**
     * Shows only the context, not the decoded names.
     */
    @Override
    public String toString() {
        return "ClientConnectPacket{" +
                "mContext=" + mContext +
                '}';
    }
}
