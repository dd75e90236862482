/*
 * Turns a phone's play request into an app launch, or into a download when the app is missing, and
 * installs finished downloads through the system plugin or ApkInstaller. Both paths read the
 * static ServerService.context. The install path records the download in PendingInstallStore first
 * so the added package can be matched.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braderio.t9ikandian.tv.common.control.ControlManager;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PlayDownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.util.ApkInstaller;

/**
 * Carries out play and install requests on the TV. ServerService.context must be set.
 */
public class PacketSender {
    private static final PacketSender instance = new PacketSender();
    private static final String TAG = "PacketSender";

    public static PacketSender getInstance() {
        return instance;
    }

    /**
     * Launches the app with the play fields; an app that is not installed is downloaded first
     * (type 10086) and played once installed.
     */
    public void send(NewPlayPacket packet) {
        Context context = ServerService.context;
        // A null launch intent means the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packet.getPackageName());
        if (intent != null) {
            // Required for starting an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("videoId", packet.getVideoId());
            intent.putExtra("videoNum", packet.getVideoNum());
            intent.putExtra("videoType", packet.getVideoType());
            intent.putExtra("playType", packet.getPlayType());
            intent.putExtra("playName", packet.getPlayName());
            intent.putExtra("url", packet.getUrl());
            intent.putExtra("id", packet.getId());
            intent.putExtra("lastIndex", packet.getLastIndex());
            intent.putExtra("playData", packet.getPlayData());
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(packet.getDownloadUrl())) {
            // Only the app fields, the download URL and four video and play fields carry over.
            // playName, url, id, lastIndex and playData are not kept for the later launch.
            PlayDownloadInfo info = new PlayDownloadInfo();
            info.setType(10086);
            info.setAppId(packet.getAppId());
            info.setPackageName(packet.getPackageName());
            info.setAppName(packet.getAppName());
            info.setDownloadUrl(packet.getDownloadUrl());
            info.setVideoId(packet.getVideoId());
            info.setVideoNum(packet.getVideoNum());
            info.setVideoType(packet.getVideoType());
            info.setPlayType(packet.getPlayType());
            DownloadManagerService.start(context, info);
        } else {
            // With neither an installed app nor a download URL, nothing happens beyond this log.
            // ClientSession still answers the phone with play success.
            DebugLog.log(TAG, "not installed: " + packet.getPackageName());
        }
    }

    /**
     * Installs a downloaded apk; InstallReceiver finds the record when the package is added.
     */
    public void send(DownloadInfo info, int flag) {
        Context context = ServerService.context;
        // The record is stored before the install starts, so it already exists when the
        // package-added event arrives. A second install of the same package replaces it.
        PendingInstallStore.put(info.getPackageName(), info);
        // Control type 1 is set by ControlManager.checkControlMode when the plugin package is
        // present. In that case the plugin receives the apk's absolute path.
        if (TvAppInfo.mCtrlType == 1) {
            ControlManager.getInstance(context).install(info.getDownloadFile().getAbsolutePath(), info.getAppName());
        } else {
            ApkInstaller.install(context, info.getDownloadFile());
        }
    }
}
