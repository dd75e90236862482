/*
 * Shows toasts from any thread by posting them to the main looper, using the application context
 * saved by the constructor. A ToastHelper must therefore be constructed before the first show.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

public class ToastHelper {
    private static Context context;

    public ToastHelper(Context context) {
        ToastHelper.context = context.getApplicationContext();
    }

    /**
     * 读取盒子信息
     */
    public void load() {
        TvDeviceInfo.initBoxInfo();
    }

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
