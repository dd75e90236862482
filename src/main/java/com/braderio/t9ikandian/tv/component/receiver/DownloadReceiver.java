/*
 * Handles the system download broadcasts for completion, failure, pause, start and progress, keyed
 * by the download id in the intent. Each handler except pause looks up the DownloadInfo that
 * DownloadRecords holds for that id. Completion and failure remove that record and its package
 * from DownloadManagerService.downloadingPackages, and cancel the shared DownloadNotification once
 * no records remain. Completion then checks the APK's package name and either installs it on the
 * TV or passes it to the requesting client session, depending on the record's type. Start and
 * progress only notify the user or client and leave the record in place, so it is still there when
 * the final broadcast arrives.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.braderio.t9ikandian.download.app.AppInstallChecker;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.DebugLog;
import com.braderio.t9ikandian.tv.common.DownloadRecords;
import com.braderio.t9ikandian.tv.common.PacketSender;
import com.braderio.t9ikandian.tv.common.PanelNotifier;
import com.braderio.t9ikandian.tv.common.SoundManager;
import com.braderio.t9ikandian.tv.common.control.ControlManager;
import com.braderio.t9ikandian.tv.common.notification.DownloadNotification;
import com.braderio.t9ikandian.tv.component.service.ClientSession;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.network.packet.RespDownloadStatus;
import com.braderio.t9ikandian.util.ApkInstaller;

import java.io.File;

/**
 * 下载监听
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final String logTag = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 unless a completed download has a record, and then holds that record's type for
        // the branches below.
        int type = -1;
        switch (intent.getAction()) {
            case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                // A missing id extra falls back to -1, which is looked up like any other id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadInfo downloadInfo = DownloadRecords.get(id);
                if (downloadInfo != null) {
                    String clientId = downloadInfo.getClientId();
                    type = downloadInfo.getType();
                    File file = downloadInfo.getDownloadFile();
                    String packageName = downloadInfo.getPackageName();
                    String appName = downloadInfo.getAppName();
                    // Before cleanup, the notification is pushed to full (100 of 100) so the last
                    // state shown is complete, even if it is cancelled right after.
                    String content = "正在下载" + appName + " " + 100 + "%";
                    DownloadNotification.getInstance(context).update(content, 100L, 100L);
                    DebugLog.log(logTag, appName + "下载完成");
                    // The record has to be removed before the size check below, or the last
                    // finished download would never cancel the notification.
                    DownloadRecords.remove(id);
                    DownloadManagerService.downloadingPackages.remove(packageName);
                    //最后一个下载任务完成
                    if (DownloadRecords.size() == 0) {
                        DownloadNotification.getInstance(context).cancel();
                    }

                    // For type 29 no client is told. The APK is installed on the TV, through
                    // ControlManager when TvAppInfo.mCtrlType is 1, otherwise through
                    // ApkInstaller.
                    if (type == 29) {
                        PackageInfo packageInfo = ApkInstaller.getPackageInfo(context, file);
                        // A null PackageInfo means the file could not be parsed as an APK, so the
                        // user is told the download failed.
                        if (packageInfo != null) {
                            //检查安装包是否符合要求
                            if (packageInfo.packageName.equals(packageName)) {
                                if (TvAppInfo.mCtrlType == 1) {
                                    ControlManager.getInstance(context).install(file.getAbsolutePath(), appName);
                                } else {
                                    ApkInstaller.install(context, file);
                                }
                            } else {
                                Toast.makeText(context, "安装包异常", Toast.LENGTH_SHORT).show();
                                // A mismatched package is deleted so it cannot be installed later.
                                file.delete();
                            }
                        } else {
                            Toast.makeText(context, "文件下载错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } else if (type != 31) {
                        ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                        if (client != null) {
                            // Code 2 with 100 percent reports completion to the client that asked
                            // for the download.
                            int code = 2;
                            RespDownloadStatus resp = new RespDownloadStatus();
                            resp.cloneDownloadInfo(downloadInfo, 100, code);
                            client.send("更新桌面应用下载进度", 1, 15, resp
                                    , client.getChannel());
                        }

                        PackageInfo packageInfo = ApkInstaller.getPackageInfo(context, file);
                        if (packageInfo != null) {
                            //检查安装包是否符合要求
                            if (packageInfo.packageName.equals(packageName)) {
                                // Type 10086 is handed to PacketSender. Any other type asks the
                                // client session to install it, and is only logged if that session
                                // has gone.
                                if (type == 10086) {
                                    PacketSender.getInstance().send(downloadInfo, 0);
                                } else {
                                    if (client != null)
                                        client.install(downloadInfo, 10086);
                                    else
                                        Logger.e(logTag, "client == null");
                                }
                            } else {
                                Toast.makeText(context, "安装包异常", Toast.LENGTH_SHORT).show();
                                file.delete();
                            }
                        } else {
                            Toast.makeText(context, "文件下载错误，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case "android.intent.action.DOWNLOAD_FAILED":
                // The reason defaults to 4 when the extra is absent, and is only logged.
                long reason = intent.getLongExtra("extra_download_reason", 4);
                Logger.i(logTag, "ACTION_DOWNLOAD_FAILED --- " + "下载失败: " + reason);

                final long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadInfo failedInfo = DownloadRecords.get(downloadID);
                if (failedInfo != null) {
                    String clientId = failedInfo.getClientId();

                    ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                    if (client != null) {
                        // Code 3 with 0 percent reports the failure to the requesting client, if
                        // it is still connected.
                        int code = 3;
                        RespDownloadStatus resp = new RespDownloadStatus();
                        resp.cloneDownloadInfo(failedInfo, 0, code);
                        client.send("更新桌面应用下载进度", 1, 15, resp
                                , client.getChannel());
                    }
                    // The same cleanup as on completion, so the package can be downloaded again
                    // and the notification clears after the last record.
                    DownloadRecords.remove(downloadID);
                    DownloadManagerService.downloadingPackages.remove(failedInfo.getPackageName());

                    //最后一个下载任务完成
                    if (DownloadRecords.size() == 0) {
                        DownloadNotification.getInstance(context).cancel();
                    }

                    // If DownloadManager still knows the id, it is shown as a real failure.
                    // Otherwise the entry is gone, so the toast reports a cancelled download.
                    if (AppInstallChecker.queryDownload(context, downloadID) != null) {
                        Toast.makeText(context, "\"" + failedInfo.getAppName() + "\"下载失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消下载！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case "android.intent.action.DOWNLOAD_PAUSED":
                long pausedReason = intent.getLongExtra("extra_download_reason", 4);
                Logger.i(logTag, "下载暂停action_paused code: " + pausedReason);
                // Only pause reason 5 produces a toast, the one telling the user that TV storage
                // is full. Other reasons are just logged.
                if (pausedReason == 5) {
                    Toast.makeText(context, "电视存储空间已满，请清理后使用", Toast.LENGTH_SHORT).show();
                }
                break;
            case "android.intent.action.DOWNLOAD_RUNNING_START":
                long startID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadInfo downloadInfoStart = DownloadRecords.get(startID);
                if (downloadInfoStart != null) {
                    // Only type 1 downloads get the on-screen panel and sound when they start.
                    if (downloadInfoStart.getType() == 1) {
                        // A panel URL that is null or the literal text "null" counts as absent and
                        // plays the plain downloading sound. Any other value plays the game sound.
                        if ("null".equals(downloadInfoStart.getPanelUrl()) || downloadInfoStart.getPanelUrl() == null) {
                            PanelNotifier.show(context, SoundManager.downloadingPlaySound, "正在下载" + downloadInfoStart.getAppName());
                        } else {
                            PanelNotifier.show(context, SoundManager.downloadingGameSound, "正在下载" + downloadInfoStart.getAppName());
                        }
                    }
                    Logger.i(logTag, "开始下载 --> " + downloadInfoStart.getAppName());
                }
                break;
            case "android.intent.action.DOWNLOAD_PROGRESS_UPDATE":
                long updateID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadInfo progressInfo = DownloadRecords.get(updateID);
                if (progressInfo != null) {
                    int progressType = progressInfo.getType();
                    String clientId = progressInfo.getClientId();
                    // Type 31 downloads neither update the notification nor report progress.
                    if (progressType == 31) return;
                    long curBytes = intent.getLongExtra("extra_download_curr_bytes", 0);
                    long totalBytes = intent.getLongExtra("extra_download_total_bytes", 0);
                    // A zero total would divide by zero below, so such broadcasts are dropped.
                    if (totalBytes == 0) return;
                    // Multiplying before dividing keeps the integer percentage. For example,
                    // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                    long curPercent = (100 * curBytes) / totalBytes;
                    Logger.i(logTag, progressInfo.getAppName() + "-------------");
                    Logger.i(logTag, curPercent + "%");
                    Logger.i(logTag, curBytes + "");
                    Logger.i(logTag, totalBytes + "");
                    Logger.i(logTag, "\n");
                    String content = "正在下载" + progressInfo.getAppName() + " " + curPercent + "%";
                    DownloadNotification.getInstance(context).update(content, curBytes, totalBytes);
                    ClientSession client = ClientSessionManager.getInstance().getClient(clientId);
                    // Progress code 1 goes to the client only for types 1 and 23. Other types
                    // update just the notification.
                    if (client != null && (progressType == 1 || progressType == 23)) {
                        int code = 1;
                        RespDownloadStatus resp = new RespDownloadStatus();
                        resp.cloneDownloadInfo(progressInfo, (int) curPercent, code);
                        client.send("更新桌面应用下载进度", 1, 15, resp
                                , client.getChannel());
                    }
                }
                break;
            default:
                break;
        }
    }


}
