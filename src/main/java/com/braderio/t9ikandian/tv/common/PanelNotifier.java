/*
 * Plays a prompt sound, then shows a short toast. Call it from a thread that has a Looper, as
 * Toast requires.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 下载提示面板
 */
public class PanelNotifier {

    public static void show(Context context, int sound, String text) {
        SoundManager.play(context, sound);
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
