/*
 * Plays one raw sound resource per call through a newly created MediaPlayer.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.media.MediaPlayer;

import com.braderio.t9ikandian.R;

/**
 * 提示音
 */
public class SoundManager {
    public static final int downloadingPlaySound = R.raw.downloading_play;
    public static final int downloadingGameSound = R.raw.downloading_game;

    public static void play(Context context, int sound) {
        MediaPlayer player = MediaPlayer.create(context, sound);
        // create answers null when the device can't play the sound
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Each player releases itself when playback ends. Players are never reused, so
                    // overlapping calls play at the same time.
                    mp.release();
                }
            });
            player.start();
        }
    }
}
