/*
 * Drives the app only through broadcasts, then checks storage, the screen and the live threads.
 * The first test toggles recording with the record key and checks the status text and every byte
 * of the WAV file. The second checks the file name and the media-scan intent when the video is
 * marked important before saving. The third forces a restart through PTT while a microphone read
 * hangs.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.AudioRecordManager;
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
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AudioSaveTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh Host.
     */
    @Rule
    public final Host host = new Host();
    /**
     * Each send of this action flips recording on or off; the tests send it in pairs.
     */
    private static final String RecordKey = "android.intent.action.voice.record";

    /**
     * The microphone as AudioRecord reads it: 16-bit samples counting up from 0, until paused.
     */
    static class CountingSource implements ShadowAudioRecord.AudioRecordSource {
        final CountDownLatch enough = new CountDownLatch(1);
        int served;
        boolean paused;
        /** A read came after the pause, so the frames served before it have all been handled. */
        volatile boolean drained;

        @Override
        public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Once paused, served stops growing, so the size the test expects stays fixed.
            if (paused) {
                drained = true;
                return 0;
            }
            for (int i = 0; i < sizeInBytes; i += 2) {
                // served counts bytes, so byte i of this read belongs to sample (served + i) / 2:
                // after 8000 bytes the next sample is 4000. Values wrap past 32767 the same way as
                // the test's (short) cast.
                short sample = (short) ((served + i) / 2);
                audioData[offsetInBytes + i] = (byte) sample;
                audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
            }
            served += sizeInBytes;
            // 8000 bytes is 4000 samples, enough audio for the test to stop waiting.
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
        // ShadowAudioRecord.setSource is global, so any record thread left from an earlier test
        // must be gone before the source is swapped.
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
        // The file is listed before the second key press, so it exists while recording is still
        // on.
        File dir = new File(Config.getAudioPath(mainView));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        File wav = files[0];
        assertTrue(wav.getName().endsWith(".wav"));
        // Every frame read is written before the recording is stopped.
        Audio.await("the frames read were handled", () -> source.drained);

        host.app.sendBroadcast(new Intent(RecordKey));
        Host.idle(500);
        assertFalse(mainView.isRecordingAudio());
        assertFalse(host.text(R.id.TextView_mainStatus).contains(mainView.getString(R.string.RecordAudio)));

        ByteBuffer bytes = ByteBuffer.wrap(CommonUtil.File2Bytes(wav.getPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Expects the 44-byte WAV header followed by every byte served: with 8000 bytes served,
        // the file is 8044 bytes and the RIFF size at offset 4 is 8036.
        assertEquals(44 + source.served, bytes.capacity());
        byte[] tag = new byte[4];
        bytes.get(tag);
        assertArrayEquals("RIFF".getBytes(), tag);
        assertEquals(36 + source.served, bytes.getInt(4));
        // Format tag 1 is PCM. Channels, sample rate and bits per sample sit at offsets 22, 24 and
        // 34, and the data size at 40.
        assertEquals(1, bytes.getShort(20));
        assertEquals(Config.ChannelCount, bytes.getShort(22));
        assertEquals(Config.Frequency, bytes.getInt(24));
        assertEquals(16, bytes.getShort(34));
        assertEquals(source.served, bytes.getInt(40));
        for (int i = 0; i < source.served / 2; i++) {
            // Sample i must equal i, so no frame was dropped, reordered or duplicated.
            assertEquals((short) i, bytes.getShort(44 + i * 2));
        }
    }

    @Test
    public void audioSavedWhileTheVideoIsMarkedImportantIsScannedUnderItsMarkedName() throws Exception {
        VideoHost.install();
        host.startService();
        MainView mainView = host.launch();
        // The video being recorded is marked important before the audio is saved.
        for (String action : new String[]{"android.intent.action.ACTION_VIDEO_DOWN",
                "android.intent.action.IMPORTANT_VIDEO_MARK", RecordKey, RecordKey}) {
            host.app.sendBroadcast(new Intent(action));
            Host.idle(200);
        }
        File[] files = new File(Config.getAudioPath(mainView)).listFiles();
        assertTrue(files[0].getName().endsWith(Constant.Suffix_Important + ".wav"));
        // Keeps the last media-scan broadcast, so the check is against the most recent scan.
        Intent scan = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            scan = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) ? intent : scan;
        }
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void pttChangingTheSourceWhileAReadStallsLeavesOneRecordThread() throws Exception {
        Audio.awaitMicrophoneClosed();
        AtomicBoolean stall = new AtomicBoolean();
        // A frame takes 100 ms; one read stalls longer than a restart waits for it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // getAndSet(false) makes exactly one read stall for 3000 ms and clears the
                    // flag, which the test takes as proof that the stall began. Other reads sleep
                    // 1 ms per 16 bytes, so 1600 bytes take 100 ms.
                    Thread.sleep(stall.getAndSet(false) ? 3000 : size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        // Sets the AudioSource setting to 1 through the key, value and vtype extras before
        // recording starts.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key")
                .putExtra("key", "AudioSource").putExtra("value", "1").putExtra("vtype", 1));
        host.app.sendBroadcast(new Intent(RecordKey));
        Host.idle(500);
        stall.set(true);
        Audio.await("a read stalled", () -> !stall.get());
        host.app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        // Idles past the 3000 ms stall, so the stalled read has returned before the record threads
        // are counted.
        Host.idle(4000);
        Audio.await("one record thread", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof AudioRecordManager.RecordThread && t.isAlive()).count() == 1);
    }
}
