/*
 * Records available memory and the running process count, asks the system to kill the background
 * processes of every other package, then measures again. Both readings go into a CleanPacket for
 * the phone.
 */
package com.braderio.t9ikandian.component.cleaner;

import android.app.ActivityManager;
import android.content.Context;

import com.braderio.t9ikandian.tv.network.packet.CleanPacket;

import java.util.List;

/**
 * 内存清理
 */
public class Cleaner {

    /**
     * Kills the background processes of the other apps and reports the available memory and the
     * process count before and after.
     */
    public static CleanPacket clean(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(before);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list counts as zero processes, and the kill loop is skipped.
        int totalProcess = processes == null ? 0 : processes.size();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The system kills only the processes that are in the background.
                for (String packageName : process.pkgList) {
                    // This app's own package is never passed to killBackgroundProcesses.
                    if (!packageName.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(after);
        List<ActivityManager.RunningAppProcessInfo> left = am.getRunningAppProcesses();

        CleanPacket packet = new CleanPacket();
        packet.setTotalMem(after.totalMem);
        packet.setBeforeMem(before.availMem);
        packet.setLastMem(after.availMem);
        // Freed memory is the gain in available bytes. For example, 300 MB before and 420 MB after
        // gives 120 MB. The value is negative if available memory fell in between.
        packet.setCleanMem(after.availMem - before.availMem);
        packet.setTotalProcess(totalProcess);
        // The cleaned count is processes before minus processes left. For example, 40 before and
        // 31 left gives 9. A null second list counts as none left, and the result can be negative
        // if more processes started than died.
        packet.setCleanProcess(totalProcess - (left == null ? 0 : left.size()));
        return packet;
    }
}
