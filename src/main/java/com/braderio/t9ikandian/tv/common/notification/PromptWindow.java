/*
 * Adds a view as a centered floating system-alert window above other apps, and removes it again.
 */
package com.braderio.t9ikandian.tv.common.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮提示窗
 */
public class PromptWindow {
    private final WindowManager windowManager;

    public PromptWindow(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void show(View view) {
        // TYPE_SYSTEM_ALERT needs the overlay permission. FLAG_NOT_FOCUSABLE lets key events pass
        // to the window below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        // Adding a view that is already attached, or removing one that is not attached, makes
        // WindowManager throw. Pair every show with exactly one dismiss.
        windowManager.addView(view, params);
    }

    public void dismiss(View view) {
        windowManager.removeView(view);
    }
}
