package com.jaltatix.manager;

import com.jaltatix.util.Log;

/**
 * Voice enhancement of recorded audio. No enhancement engine is present, so no processing starts
 * and the audio passes unchanged.
 */
public class MyEVSEProcessManager {
    private static final String TAG = MyEVSEProcessManager.class.getSimpleName();

    /**
     * Whether the recorded frames go through handleAudio.
     */
    public boolean startProcess() {
        Log.i(TAG, "startProcess: no enhancement engine");
        return false;
    }

    public byte[] handleAudio(byte[] data, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, 0, out, 0, length);
        return out;
    }

    public void stopWriteAudio() {
        Log.i(TAG, "stopWriteAudio");
    }
}
