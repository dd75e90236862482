/*
 * Robolectric tests that drive the download and install flow end to end. Each test creates
 * ServerService with a connected phone, enqueues downloads through DownloadManagerService and
 * fakes the system's download and package broadcasts. It then checks what the phone reads, which
 * toasts, notifications and activities appear, and what DownloadRecords and PendingInstallStore
 * hold. The helpers need an order: a download is enqueued before its broadcasts, and its file is
 * delivered before DOWNLOAD_COMPLETE. After each broadcast the main looper is idled, so queued
 * work has run before the asserts.
 */
package com.braderio.t9ikandian;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.DownloadRecords;
import com.braderio.t9ikandian.tv.common.PacketSender;
import com.braderio.t9ikandian.tv.common.PendingInstallStore;
import com.braderio.t9ikandian.tv.common.control.ControlManager;
import com.braderio.t9ikandian.tv.component.receiver.InstallReceiver;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads and installs, driven by the broadcasts the system sends, with a phone connected.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {
    /**
     * The Robolectric application, shared by the services, the broadcasts and the shadows.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<ServerService> server;
    private Phone phone;

    @Before
    public void connectPhone() throws Exception {
        // Creating the service opens the control server, so the phone can connect right away.
        server = Robolectric.buildService(ServerService.class).create();
        phone = Phone.connected(100);
    }

    @After
    public void disconnectPhone() throws Exception {
        // Teardown reverses setup: the phone goes first, then destroying the service closes the
        // server and unregisters its receiver.
        phone.close();
        server.destroy();
    }

    private static DownloadInfo info(int type, String packageName) {
        DownloadInfo info = new DownloadInfo();
        info.setType(type);
        // Ties the download to a phone at the loopback address, the address a local test
        // connection comes from.
        info.setClientId("127.0.0.1");
        info.setPackageName(packageName);
        info.setAppName("视频");
        // The test writes the file itself with deliver, so the URL only has to parse.
        info.setDownloadUrl("http://localhost/" + packageName + ".apk");
        return info;
    }

    /**
     * Runs DownloadManagerService on the download that was last asked for; its DownloadManager id.
     */
    private long enqueued() {
        // Takes the start that DownloadManagerService.start or the play handling queued and runs
        // it by hand, because Robolectric only records started services.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadManagerService.class, start).create().startCommand(0, 1);
        DownloadInfo asked = (DownloadInfo) start.getSerializableExtra(Constants.EXTRA_DOWNLOAD_INFO);
        // The id is chosen by the DownloadManager, so the first 100 ids are searched for the asked
        // package. The lowest match wins, which is why downloads that are live together use
        // different package names.
        for (long id = 0; id < 100; id++) {
            DownloadInfo info = DownloadRecords.get(id);
            if (info != null && asked.getPackageName().equals(info.getPackageName())) {
                return id;
            }
        }
        throw new AssertionError("not enqueued: " + asked.getPackageName());
    }

    private long download(DownloadInfo info) {
        DownloadManagerService.start(app, info);
        return enqueued();
    }

    private void broadcast(String action, long id, long extra) {
        // Builds the full action from the suffix, for example
        // android.intent.action.DOWNLOAD_PROGRESS_UPDATE. The same extra serves as both the reason
        // and the current bytes against a total of 100, so an extra of 37 is 37 of 100 bytes.
        app.sendBroadcast(new Intent("android.intent.action." + action).putExtra("extra_download_id", id)
                .putExtra("extra_download_reason", extra)
                .putExtra("extra_download_curr_bytes", extra).putExtra("extra_download_total_bytes", 100L));
        // Runs whatever the broadcast left queued on the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * As the system does for a manifest receiver: a new InstallReceiver for each broadcast.
     * (Robolectric registers manifest receivers without their data scheme, so a package: intent
     * would reach none.)
     */
    private void packageBroadcast(String action, String packageName) {
        new InstallReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File deliver(long id) throws Exception {
        // Copies target/video.apk to the exact path DownloadManagerService chose, doing the
        // DownloadManager's part of writing the bytes.
        File file = DownloadRecords.get(id).getDownloadFile();
        // Creates the external Downloads folder, which a fresh test environment lacks.
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("target/video.apk"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private int notifications() {
        // Number of notifications currently posted, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private TextView prompt() {
        // Looks for the prompt among the views added through the WindowManager; this gives null
        // once the view has been removed.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.tv_info_notification_prompt) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void playOfAMissingAppDownloadsInstallsAndPlaysIt() throws Exception {
        phone.send(Constants.TYPE_PLAY, "{\"packageName\":\"com.example.video\",\"appName\":\"视频\","
                + "\"downloadUrl\":\"http://localhost/video.apk\",\"videoId\":\"v1\",\"videoType\":\"movie\"}");
        // The play reply reaches the phone before the test runs the queued download start.
        phone.read(Constants.TYPE_PLAY);
        long id = enqueued();
        // The record carries type 10086, the value the play path gives its download.
        assertEquals(10086, DownloadRecords.get(id).getType());
        assertTrue(DownloadManagerService.downloadingPackages.contains("com.example.video"));

        broadcast("DOWNLOAD_PROGRESS_UPDATE", id, 50);
        // A running download shows one notification.
        assertEquals(1, notifications());
        File file = deliver(id);
        broadcast("DOWNLOAD_COMPLETE", id, 0);
        // Completion removes both the record and the notification.
        assertNull(DownloadRecords.get(id));
        assertEquals(0, notifications());
        // The delivered file goes to the system installer as an ACTION_VIEW intent with its file
        // uri.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());

        Phone.install("com.example.video");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.video");
        // Installing the awaited app launches its main activity with the video id and type from
        // the play request.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.video.MainActivity", play.getComponent().getClassName());
        assertEquals("v1", play.getStringExtra("videoId"));
        assertEquals("movie", play.getStringExtra("videoType"));
        // Once the app is in, the apk is deleted and its pending install cleared.
        assertFalse(file.exists());
        assertNull(PendingInstallStore.get("com.example.video"));
        assertEquals("已自动删除视频安装包", prompt().getText().toString());
        // After two seconds of main-looper time, the prompt has been taken down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(prompt());
    }

    @Test
    public void phoneHearsProgressAndFailureAndTheUserHearsFailureOrCancel() throws Exception {
        long id = download(info(1, "com.example.video"));
        broadcast("DOWNLOAD_RUNNING_START", id, 0);
        // When the download starts, a toast names the app.
        assertEquals("正在下载视频", ShadowToast.getTextOfLatestToast());
        broadcast("DOWNLOAD_PROGRESS_UPDATE", id, 37);
        // The type 15 packet carries code 1 and the percent, here 37 from 37 of 100 bytes.
        JSONObject progress = phone.read(15);
        assertEquals(1, progress.getInt("code"));
        assertEquals(37, progress.getInt("progress"));

        // the DownloadManager still knows the id: a failure
        broadcast("DOWNLOAD_FAILED", id, 1);
        // Failure and cancel both reach the phone as code 3; only the toast tells them apart.
        assertEquals(3, phone.read(15).getInt("code"));
        assertEquals("\"视频\"下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());

        // the user removed it: a cancel
        long cancelled = download(info(23, "com.example.other"));
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(cancelled);
        broadcast("DOWNLOAD_FAILED", cancelled, 1);
        assertEquals(3, phone.read(15).getInt("code"));
        assertEquals("取消下载！", ShadowToast.getTextOfLatestToast());
        // Both failed records have left DownloadRecords.
        assertEquals(0, DownloadRecords.size());

        // A pause with reason 5 raises the storage toast even though this id's record is already
        // gone.
        broadcast("DOWNLOAD_PAUSED", id, 5);
        assertEquals("电视存储空间已满，请清理后使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completionChecksThePackageAndTheInstallReachesThePhone() throws Exception {
        // deliver always copies the same test apk. The download that asked for com.example.other
        // therefore gets a file whose package doesn't match, while com.example.video gets a
        // matching one.
        long wrong = download(info(1, "com.example.other"));
        long right = download(info(1, "com.example.video"));
        broadcast("DOWNLOAD_PROGRESS_UPDATE", right, 10);
        // Consumes the progress status, so the next read(15) returns the completion's status.
        phone.read(15);
        File wrongFile = deliver(wrong);
        broadcast("DOWNLOAD_COMPLETE", wrong, 0);
        // A mismatched apk still reports code 2 to the phone, raises a toast and is deleted.
        assertEquals(2, phone.read(15).getInt("code"));
        assertEquals("安装包异常", ShadowToast.getTextOfLatestToast());
        assertFalse(wrongFile.exists());
        // one download is still running, so its notification stays
        assertEquals(1, notifications());

        deliver(right);
        broadcast("DOWNLOAD_COMPLETE", right, 0);
        assertEquals(2, phone.read(15).getInt("code"));
        assertEquals(0, notifications());
        // The completed download waits in PendingInstallStore with its type 1 until the
        // package-added broadcast.
        assertEquals(1, PendingInstallStore.get("com.example.video").getType());

        Phone.install("com.example.video");
        // Clears the installer activity started at completion, so the next started activity is the
        // app launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.video");
        // The type 11 packet reports the installed package with code 1.
        JSONObject installed = phone.read(11);
        assertEquals("com.example.video", installed.getString("packageName"));
        assertEquals(1, installed.getInt("code"));
        assertEquals("com.example.video.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemPluginInstallsUpdatesAndRemovalsReachEveryPhone() throws Exception {
        Phone.install(ControlManager.PLUGIN_PACKAGE);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, ControlManager.PLUGIN_PACKAGE);
        // Installing the plugin package sets mCtrlType to 1.
        assertEquals(1, TvAppInfo.mCtrlType);

        // the TV app's own update (type 29) goes to the system plugin and to no phone
        long update = download(info(29, "com.example.video"));
        File file = deliver(update);
        broadcast("DOWNLOAD_COMPLETE", update, 0);
        // With the plugin present, the update's apk path travels as the path extra of a
        // ControlManager.ACTION_INSTALL broadcast.
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> ControlManager.ACTION_INSTALL.equals(i.getAction())).findFirst().get();
        assertEquals(file.getAbsolutePath(), handed.getStringExtra("path"));

        // type 23 opens the app and tells the phone twice
        DownloadInfo game = info(23, "com.example.game");
        game.setDownloadFile(new File(app.getExternalFilesDir(null), "game.apk"));
        // The game's info enters the flow directly through PacketSender.send, with no
        // DownloadManager record.
        PacketSender.getInstance().send(game, 0);
        Phone.install("com.example.game");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game");
        // The phone receives a type 11 packet with code 1 and then a type 26 packet with the
        // package name.
        assertEquals(1, phone.read(11).getInt("code"));
        assertEquals("com.example.game", phone.read(26).getString("packageName"));
        assertEquals("com.example.game.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The package is added with a label, and the removal packet still carries that label after
        // the package is gone.
        PackageInfo named = new PackageInfo();
        named.packageName = "com.example.named";
        named.applicationInfo = new ApplicationInfo();
        named.applicationInfo.packageName = "com.example.named";
        named.applicationInfo.nonLocalizedLabel = "好看";
        shadowOf(app.getPackageManager()).installPackage(named);
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.named");
        shadowOf(app.getPackageManager()).removePackage("com.example.named");
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.named");
        JSONObject removed = phone.read(27);
        assertEquals("好看", removed.getString("appName"));
        assertEquals("com.example.named", removed.getString("packageName"));

        // an update's removal leaves the plugin installed
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:" + ControlManager.PLUGIN_PACKAGE)).putExtra(Intent.EXTRA_REPLACING, true));
        // EXTRA_REPLACING marks the removal as part of an update, so the control type stays 1; a
        // plain removal resets it to 0.
        assertEquals(1, TvAppInfo.mCtrlType);
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, ControlManager.PLUGIN_PACKAGE);
        assertEquals(0, TvAppInfo.mCtrlType);
    }
}
