/*
 * A lazily created single instance that reads the music stream's maximum and current volume from
 * AudioManager.
 */
package com.braderio.t9ikandian.system.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of the music stream.
 */
public class VolumeController {
    private static VolumeController instance;
    private final AudioManager audioManager;

    private VolumeController(Context context) {
        // Only the application context's AudioManager is kept, so the instance never holds an
        // activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * synchronized so two threads cannot both create an instance. Later calls ignore their context
     * argument.
     */
    public static synchronized VolumeController getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeController(context);
        }
        return instance;
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
