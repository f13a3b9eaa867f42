package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;

import com.jaltatix.common.Config;
import com.jaltatix.util.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AudioSaveTest {
    @Rule
    public final Host host = new Host();
    private static final String RecordKey = "android.intent.action.voice.record";

    /**
     * The microphone as AudioRecord reads it: 16-bit samples counting up from 0, until paused.
     */
    static class CountingSource implements ShadowAudioRecord.AudioRecordSource {
        final CountDownLatch enough = new CountDownLatch(1);
        int served;
        boolean paused;

        @Override
        public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            if (paused) {
                return 0;
            }
            for (int i = 0; i < sizeInBytes; i += 2) {
                short sample = (short) ((served + i) / 2);
                audioData[offsetInBytes + i] = (byte) sample;
                audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
            }
            served += sizeInBytes;
            if (served >= 8000) {
                enough.countDown();
            }
            return sizeInBytes;
        }

        synchronized void pause() {
            paused = true;
        }
    }

    @Test
    public void recordKeyRecordsMicrophoneToWavFile() throws Exception {
        Audio.awaitMicrophoneClosed();
        CountingSource source = new CountingSource();
        ShadowAudioRecord.setSource(source);
        host.startService();
        MainView mainView = host.launch();

        host.app.sendBroadcast(new Intent(RecordKey));
        Host.idle(500);
        assertTrue(mainView.isRecordingAudio());
        assertTrue(host.text(R.id.TextView_mainStatus).endsWith(mainView.getString(R.string.RecordAudio)));
        assertTrue(source.enough.await(10, TimeUnit.SECONDS));
        source.pause();
        File dir = new File(Config.getAudioPath(mainView));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File wav = files[0];
        assertTrue(wav.getName().endsWith(".wav"));
        // Every frame read is written before the recording is stopped.
        long deadline = System.currentTimeMillis() + 10000;
        while (wav.length() < 44 + source.served && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }

        host.app.sendBroadcast(new Intent(RecordKey));
        Host.idle(500);
        assertFalse(mainView.isRecordingAudio());
        assertFalse(host.text(R.id.TextView_mainStatus).contains(mainView.getString(R.string.RecordAudio)));

        ByteBuffer bytes = ByteBuffer.wrap(CommonUtil.File2Bytes(wav.getPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + source.served, bytes.capacity());
        byte[] tag = new byte[4];
        bytes.get(tag);
        assertArrayEquals("RIFF".getBytes(), tag);
        assertEquals(36 + source.served, bytes.getInt(4));
        assertEquals(1, bytes.getShort(20));
        assertEquals(Config.ChannelCount, bytes.getShort(22));
        assertEquals(Config.Frequency, bytes.getInt(24));
        assertEquals(16, bytes.getShort(34));
        assertEquals(source.served, bytes.getInt(40));
        for (int i = 0; i < source.served / 2; i++) {
            assertEquals((short) i, bytes.getShort(44 + i * 2));
        }
    }
}
