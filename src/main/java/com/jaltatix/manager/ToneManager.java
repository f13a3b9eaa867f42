/*
 * Each play call checks mute, then makes sure a ToneGenerator exists at the current prompt volume
 * before starting the tone for 150 ms or 500 ms. The generator and the volume it was built with
 * are cached across calls and guarded by the method lock.
 */
package com.jaltatix.manager;

import android.media.ToneGenerator;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Short and long prompt tones through ToneGenerator, at the prompt volume setting. The generator
 * is made again when that volume changes, since ToneGenerator fixes it at construction.
 */
public class ToneManager {
    private static final String TAG = ToneManager.class.getSimpleName();
    private static final int Time_ShortTone = 150;
    private static final int Time_LongTone = 500;
    private static ToneManager instance;
    private PocService service;
    private ToneGenerator toneGenerator;
    /**
     * -1 matches no real volume, so the first play always builds a generator.
     */
    private int toneVolume = -1;

    private ToneManager(PocService service) {
        this.service = service;
    }

    public static ToneManager getInstance(PocService service) {
        if (instance == null) {
            instance = new ToneManager(service);
        }
        return instance;
    }

    public void playShortTone(int toneType, boolean canIgnoreAudioMode) {
        playTone(toneType, Time_ShortTone, canIgnoreAudioMode);
    }

    public void playLongTone(int toneType, boolean canIgnoreAudioMode) {
        playTone(toneType, Time_LongTone, canIgnoreAudioMode);
    }

    private synchronized void playTone(int toneType, int durationMs, boolean canIgnoreAudioMode) {
        Log.i(TAG, "playTone:" + toneType + ",duration:" + durationMs);
        if (!canIgnoreAudioMode && service.isMuted()) {
            return;
        }
        try {
            // The volume is capped at ToneGenerator.MAX_VOLUME; a setting of 120, for example,
            // plays at 100.
            int volume = Math.min(Config.getToneVolume(service), ToneGenerator.MAX_VOLUME);
            if (toneGenerator == null || volume != toneVolume) {
                if (toneGenerator != null) {
                    // The old generator is released before a new one replaces it.
                    toneGenerator.release();
                }
                toneGenerator = new ToneGenerator(Config.getDefaultStreamType(), volume);
                toneVolume = volume;
            }
            toneGenerator.startTone(toneType, durationMs);
        } catch (RuntimeException e) {
            Log.e(TAG, "playTone:" + e.getMessage());
            // Dropping the generator after a failure makes the next call build a fresh one.
            toneGenerator = null;
        }
    }
}
