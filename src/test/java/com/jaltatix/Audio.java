package com.jaltatix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.jaltatix.manager.AudioPlayManager;
import com.jaltatix.manager.AudioRecordManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntUnaryOperator;

/** The device's microphone and loudspeaker for the voice tests, and waits on the app's audio threads. */
final class Audio {
    private Audio() {
    }

    /** 8 kHz mono 16-bit little-endian PCM whose sample i is f(i). */
    static byte[] pcm(int samples, IntUnaryOperator f) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            int s = f.applyAsInt(i);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    static short sample(byte[] pcm, int i) {
        return (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
    }

    /** The microphone hears the PCM once, then nothing. */
    static void microphone(byte[] pcm) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int at;

            @Override
            public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - at);
                System.arraycopy(pcm, at, data, offset, n);
                at += n;
                return n;
            }
        });
    }

    /** The loudspeaker: what the app writes to each AudioTrack, the tracks in the order they played. */
    static final class Speaker implements ShadowAudioTrack.OnAudioDataWrittenListener {
        private final Map<AudioTrack, ByteArrayOutputStream> tracks = new LinkedHashMap<>();

        Speaker() {
            ShadowAudioTrack.addAudioDataListener(this);
        }

        @Override
        public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
            tracks.computeIfAbsent(track, t -> new ByteArrayOutputStream()).write(data, 0, data.length);
        }

        /** All that was played, track after track. */
        synchronized byte[] played() {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (ByteArrayOutputStream bytes : tracks.values()) {
                all.write(bytes.toByteArray(), 0, bytes.size());
            }
            return all.toByteArray();
        }

        synchronized void clear() {
            tracks.clear();
        }
    }

    /** The views the app shows over other apps: the floating mic, the speaker note. */
    static List<View> overlays(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** Index of needle in haystack, or -1. */
    static int indexOf(byte[] haystack, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= haystack.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Host.idle in 10 ms steps, letting the engine's play thread run what each step handed it. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            Host.idle(10);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread() instanceof PocEngine.PlayThread && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** Waits until the app's voice player (AudioPlayManager) has played all it was given and ended. */
    static void awaitPlayerEnded() throws InterruptedException {
        await("the player ended", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof AudioPlayManager.PlayThread && t.isAlive()));
    }

    /** Waits until the app's record thread (AudioRecordManager) has let the microphone go. */
    static void awaitMicrophoneClosed() throws InterruptedException {
        await("the microphone closed", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof AudioRecordManager.RecordThread && t.isAlive()));
    }

    /** Waits for a condition that a background thread makes true. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
