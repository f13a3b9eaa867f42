package com.jaltatix.util;

import android.content.Context;

/**
 * Baidu's TTS engine is a vendor SDK that is not part of this build, so the synthesizer never
 * initialises: isSuccess() is false and the callers use their other engines.
 */
public class BaiduSpeechSynthesizer {
    private static final String TAG = BaiduSpeechSynthesizer.class.getSimpleName();

    public BaiduSpeechSynthesizer(Context context) {
        Log.i(TAG, "Baidu TTS engine not available");
    }

    public boolean isSuccess() {
        return false;
    }

    public void speak(String text, boolean flush) {
        Log.i(TAG, "speak ignored, engine not available:" + text);
    }

    public void stop() {
    }
}
