/*
 * Turns a DownloadInfo into a system DownloadManager download. start() packs the info into an
 * intent extra and starts this service. onStartCommand then picks the target file, stores it on
 * the info, enqueues the request, and records the returned id in DownloadRecords and the package
 * in downloadingPackages. Apart from that static set the service keeps no state, and it refuses
 * binding.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.DownloadRecords;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Enqueues apk downloads in the system DownloadManager; DownloadReceiver follows them by id.
 */
public class DownloadManagerService extends Service {
    /**
     * Holds the package names of enqueued downloads; this class only ever adds to it. Enqueuing
     * the same package twice still leaves one entry. It is backed by ConcurrentHashMap, so other
     * threads can read it while onStartCommand writes on the main thread.
     */
    public static final Set<String> downloadingPackages = ConcurrentHashMap.newKeySet();

    public static void start(Context context, DownloadInfo info) {
        Intent intent = new Intent(context, DownloadManagerService.class);
        intent.putExtra(Constants.EXTRA_DOWNLOAD_INFO, info);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra(Constants.EXTRA_DOWNLOAD_INFO);
            // The apk is named after its package, for example com.example.video.apk in the app's
            // external Downloads folder. A second download of the same package therefore targets
            // the same file.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.getPackageName() + ".apk");
            info.setDownloadFile(file);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getDownloadUrl()))
                    .setTitle(info.getAppName())
                    .setDestinationUri(Uri.fromFile(file));
            // The id the DownloadManager returns is the key under which this info is looked up
            // again in DownloadRecords.
            long id = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            DownloadRecords.put(id, info);
            downloadingPackages.add(info.getPackageName());
        }
        // The service is not restarted if killed, because each start has already done all its work
        // inside this call.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
