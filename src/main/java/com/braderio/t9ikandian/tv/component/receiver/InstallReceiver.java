/*
 * Reacts to package added, removed and replaced broadcasts, matching each package name against a
 * pending install record in PendingInstallStore. On an install it rescans apps, updates
 * InstallTracker and the control mode, and, when a record exists, reports to the requesting client
 * or launches or plays according to the record's type. It then deletes the APK, drops the record
 * and shows a two-second prompt through the receiver's Handler. On a real uninstall it resets the
 * control type for the plugin package, and when no pending record exists it tells InstallTracker
 * and sends an uninstall packet to every connected client for apps found in AppInfoCache.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.AppInfoCache;
import com.braderio.t9ikandian.tv.common.AppScanner;
import com.braderio.t9ikandian.tv.common.InstallTracker;
import com.braderio.t9ikandian.tv.common.PacketSender;
import com.braderio.t9ikandian.tv.common.PendingInstallStore;
import com.braderio.t9ikandian.tv.common.control.ControlManager;
import com.braderio.t9ikandian.tv.common.control.PluginHelper;
import com.braderio.t9ikandian.tv.common.notification.DesktopNotification;
import com.braderio.t9ikandian.tv.common.notification.PluginNotification;
import com.braderio.t9ikandian.tv.common.notification.PromptWindow;
import com.braderio.t9ikandian.tv.component.service.ClientSession;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.PlayDownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.tv.network.packet.RespInstall;
import com.braderio.t9ikandian.tv.network.packet.UninstallSuccessPacket;
import com.braderio.t9ikandian.util.ApkInstaller;

import java.io.File;
import java.util.Map;

/**
 * 安装监听
 */
public class InstallReceiver extends BroadcastReceiver {

    private final String logTag = InstallReceiver.class.getSimpleName();
    /**
     * A no-argument Handler binds to the looper of the thread that builds the receiver, and the
     * prompt's show and dismiss run there.
     */
    private Handler handler = new Handler();
    private InstallTracker installTracker = new InstallTracker();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a "package:" URI, and its scheme-specific part is the bare
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        DownloadInfo downloadInfo = PendingInstallStore.get(packageName);
        // -1 marks a package with no pending record, meaning it was installed by other means.
        int type = -1;
        if (downloadInfo != null) {
            type = downloadInfo.getType();
        }
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
            // The app list is rescanned before the tracker is told about the new package.
            new AppScanner().scan(context);
            Logger.d(logTag, "ACTION_PACKAGE_ADDED [" + packageName + "]");
            installTracker.onInstalled(context, packageName);
            // Installing the control plugin makes ControlManager re-check which control mode it
            // can use.
            if (ControlManager.PLUGIN_PACKAGE.equals(packageName)) {
                ControlManager.getInstance(context).checkControlMode(context);
            }

            if (type == -1) {
                Logger.i(logTag, "发现非通过9i安装的应用: packageName -->>" + packageName);
            } else {
                PluginNotification.getInstance(context).cancel();
                DesktopNotification.getInstance(context).cancel();
                String clientId = downloadInfo.getClientId();
                String name = downloadInfo.getAppName();
                File file = downloadInfo.getDownloadFile();
                // For type 1 the client gets install code 1 on command 11, then its session's
                // onInstalled runs with the record.
                if (type == 1) {
                    ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                    if (client != null)  {
                        int code = 1;
                        RespInstall install = new RespInstall();
                        install.cloneDownloadInfo(downloadInfo, code);
                        client.send("安装成功（播放）", 1, 11, install
                                , client.getChannel());
                        client.onInstalled(downloadInfo);
                    }
                } else if (type == 23) {
                    ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                    if (client != null) {
                        int code = 1;
                        RespInstall install = new RespInstall();
                        install.cloneDownloadInfo(downloadInfo, code);
                        client.send("安装成功（启动）", 1, 11, install
                                , client.getChannel());
                        client.send("Open Success", 1, 26, install
                                , client.getChannel());
                    }
                    ApkInstaller.launchApp(context, packageName);
                    PluginHelper.doNothing(packageName, name);
                } else if (type == 32) {
                    ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                    if (client != null)  {
                        int code = 1;
                        RespInstall install = new RespInstall();
                        install.cloneDownloadInfo(downloadInfo, code);
                        client.send("安装成功（更新桌面应用）", 1, 11, install
                                , client.getChannel());
                    }
                } else if (type == 10086) {
                    // The cast relies on type 10086 records being stored as PlayDownloadInfo.
                    PlayDownloadInfo playInfo = (PlayDownloadInfo) downloadInfo;
                    // With no video id the app is just launched. Otherwise a play request with the
                    // recorded video fields is sent through PacketSender.
                    if (TextUtils.isEmpty(playInfo.getVideoId())) {
                        ApkInstaller.launchApp(context, playInfo.getPackageName());
                        PluginHelper.doNothing(downloadInfo.getPackageName(), downloadInfo.getAppName());
                    } else {
                        NewPlayPacket phoneReqPlayPacket = new NewPlayPacket();
                        phoneReqPlayPacket.setPackageName(playInfo.getPackageName());
                        phoneReqPlayPacket.setVideoId(playInfo.getVideoId());
                        phoneReqPlayPacket.setVideoNum(playInfo.getVideoNum());
                        phoneReqPlayPacket.setVideoType(playInfo.getVideoType());
                        phoneReqPlayPacket.setPlayType(playInfo.getPlayType());
                        PacketSender.getInstance().send(phoneReqPlayPacket);
                    }
                }
                // Cleanup runs after every type branch, so any tracked install loses its APK and
                // pending record even when no client was reached.
                deleteFile(file);
                PendingInstallStore.remove(packageName);
                final PromptWindow pw = new PromptWindow(context);
                final View contentView = LayoutInflater.from(context).inflate(R.layout.notification_prompt, null);
                TextView infoTv = contentView.findViewById(R.id.tv_info_notification_prompt);
                infoTv.setText("已自动删除" + name + "安装包");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pw.show(contentView);
                    }
                });
                // The prompt is dismissed 2000 ms after it was posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pw.dismiss(contentView);
                    }
                }, 2000);
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // An update's removal (EXTRA_REPLACING) is skipped: the app stays installed.
            Logger.d(logTag, "ACTION_PACKAGE_REMOVED [" + packageName + "]");
            // Removing the control plugin sets the control type back to 0.
            if (packageName.equals(ControlManager.PLUGIN_PACKAGE)) {
                ControlManager.setCtrlType(0);
            }
            // While a pending install is recorded for the package, the removal is neither tracked
            // nor reported.
            if (PendingInstallStore.get(packageName) == null) {
                installTracker.onRemoved(context, packageName);
                AppInfoBean appInfo = AppInfoCache.getInstance().get(packageName);
                if (appInfo != null) {
                    UninstallSuccessPacket packet = new UninstallSuccessPacket(appInfo.getAppName(), packageName);
                    Map<String, ClientSession> clientHash = ClientSessionManager.getInstance().getClients();
                    // Each key is looked up again and null sessions are skipped, so clients that
                    // left during the loop get nothing.
                    for (final String key : clientHash.keySet()) {
                        ClientSession cur = ClientSessionManager.getInstance().getClient(key);
                        if (cur != null) {
                            cur.send("unstall success!", 1, 27, packet, cur.getChannel());
                        }
                    }
                }
            }
        } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
            // Replacements are only logged. The paired added and removed broadcasts do the work,
            // and the removed half is filtered out by EXTRA_REPLACING above.
            Logger.d(logTag, "ACTION_PACKAGE_REPLACED [" + packageName + "]");
        }
    }

    /**
     * A null file is ignored, and the result of delete is not checked.
     */
    private void deleteFile(File file) {
        if (file != null)
            file.delete();
    }


}
