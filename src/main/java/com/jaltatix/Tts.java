/*
 * Text-to-speech helper. It sets the voice attributes on the service, has the service encode the
 * text into a 960000-byte buffer, then copies the filled part and plays it.
 */
package com.jaltatix;

import android.text.TextUtils;

import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

public class Tts {
    private final static String TAG = Tts.class.getSimpleName();
    private static final int TTS_SPEAK_STYLE_CLEAR = -1;
    private static final int TTS_SPEAK_STYLE_NORMAL = 0;
    private static final int TTS_SPEAK_STYLE_PLAIN = 1;
    private static final int TTS_SPEAK_STYLE_VIVID = 2;
    private static final int TTS_VOLUME_NORMAL = 0;
    private static final int TTS_VOLUME_MIN = -32768;
    private static final int TTS_VOLUME_MAX = 32767;

    private static final int TTS_SPEED_NORMAL = 0;
    private static final int TTS_SPEED_MIN = -32768;
    private static final int TTS_SPEED_MAX = 32767;

    private static final int TTS_PITCH_NORMAL = 0;
    private static final int TTS_PITCH_MIN = -32768;
    private static final int TTS_PITCH_MAX = 32767;

    private static final int TTS_MAX = 960000;
    /**
     * One buffer per instance, reused for every speak call.
     */
    private byte[] data = new byte[TTS_MAX];
    private static int TTS_VOLUME = TTS_VOLUME_NORMAL;
    /**
     * The default speed is 6553, or 0 on Beifeng devices. The field is static, so a constructor
     * that changes it affects all instances.
     */
    private static int TTS_SPEED = 6553;
    private static int TTS_PITCH = TTS_PITCH_NORMAL;
    private static int TTS_SPEAK_STYLE = TTS_SPEAK_STYLE_NORMAL;
    private PocService service;

    public Tts(PocService service) {
        this.service = service;
        if (Config.isBeifengDevice()) {
            TTS_SPEED = 0;
        }
    }

    public void speak(String text, boolean playTone) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        service.SetAttributes(TTS_VOLUME, TTS_SPEED, TTS_PITCH, TTS_SPEAK_STYLE);
        // Each "..." is removed before the text is encoded, and the shorter length is passed on.
        String all = text.replace("...", "");
        int count = service.EncodeTTS(all, all.length(), data);
        Log.e(TAG, "speak：" + all);
        Log.e(TAG, "count:" + count);
        // Only a positive count is played. The copy trims the buffer so PlayData gets exactly
        // count bytes; for example, 3200 gives a 3200-byte array.
        if (count > 0) {
            byte[] bytes = new byte[count];
            System.arraycopy(data, 0, bytes, 0, bytes.length);
            service.PlayData(bytes, playTone, false);
        }
    }
}
