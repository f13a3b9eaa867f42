/*
 * Shows that holding PTT records the microphone and delivers it to Bob through the simulated
 * server. Three triggers are covered: the main button, the floating microphone overlay and the PTT
 * key broadcasts. The first test sets the recording volume by broadcast, talks one fed clip and
 * compares what Bob heard, sample for sample, with the gain applied. The second enables overlays
 * and the DisplayMicrophone preference, finds the MicrophoneView among the overlay windows and
 * talks from it. It then talks again from the key broadcasts and checks that Bob heard the two
 * clips back to back.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.view.MicrophoneView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** Job 6: pressing PTT sends the microphone to the group, the app shown as the talker. */
@RunWith(RobolectricTestRunner.class)
public class PttTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void pressingPttSendsTheMicrophoneToTheGroup() throws Exception {
        // The clip is a sawtooth: i % 400 * 10 - 2000 rises from -2000 to 1990 in steps of 10 and
        // repeats every 400 samples, so 2400 samples make six teeth.
        byte[] voice = Audio.pcm(2400, i -> i % 400 * 10 - 2000);
        Audio.microphone(voice);
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        // RecordingVolume is set through the set.key broadcast before talking, so the change must
        // already apply to this recording.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key")
                .putExtra("key", "RecordingVolume").putExtra("value", "20").putExtra("vtype", 1));
        Host.idle(100);

        touch(MotionEvent.ACTION_DOWN);
        Host.idle(500);
        // While the app itself talks, the talker label shows engine string 22 rather than a user
        // name.
        assertEquals(host.service.getPocStrings()[22], host.text(R.id.TextView_mainTalker));
        // The wait ends only when the server has received exactly as many bytes as were fed, so
        // the whole clip was sent before the release.
        Audio.await("three frames heard", () -> Host.server().heard("1002").length == voice.length);
        touch(MotionEvent.ACTION_UP);
        Host.idle(500);

        assertEquals("", host.text(R.id.TextView_mainTalker));
        assertFalse(AudioRecordManager.IsRecording());
        // The recording volume 20 doubles every sample.
        assertArrayEquals(Audio.pcm(2400, i -> 2 * (i % 400 * 10 - 2000)), Host.server().heard("1002"));
    }

    @Test
    public void theFloatingMicAndTheKeyIntentsTalkToo() throws Exception {
        // Overlays are allowed and DisplayMicrophone is stored before the service starts, so the
        // floating mic can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        AndroidUtil.saveSharedPreferences(host.app, "DisplayMicrophone", true);
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        Host.idle(1000);
        byte[] first = Audio.pcm(800, i -> 100);
        // The expected result is 800 samples at +100 followed by 800 at -100, because heard()
        // accumulates both talks.
        byte[] both = Audio.pcm(1600, i -> i < 800 ? 100 : -100);

        Audio.microphone(first);
        View mic = null;
        for (View view : Audio.overlays(host.app)) {
            // Keeps the last MicrophoneView found; overlays of other types leave mic unchanged.
            mic = view instanceof MicrophoneView ? view : mic;
        }
        assertNotNull("the floating mic is shown", mic);
        touch(mic, MotionEvent.ACTION_DOWN);
        Host.idle(500);
        Audio.await("the floating mic talked", () -> Host.server().heard("1002").length == first.length);
        touch(mic, MotionEvent.ACTION_UP);
        Host.idle(1000);
        // The microphone must be closed before the next clip is fed, so that the second talk reads
        // the new data.
        Audio.awaitMicrophoneClosed();

        Audio.microphone(Audio.pcm(800, i -> -100));
        host.app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        // A talk starts no sooner than 600 ms after the last one ended.
        Host.idle(1000);
        // both.length is 3200 bytes, so the wait ends only once the second clip has been appended
        // after the first.
        Audio.await("the PTT key talked", () -> Host.server().heard("1002").length == both.length);
        host.app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        Host.idle(500);
        assertFalse(AudioRecordManager.IsRecording());
        assertArrayEquals(both, Host.server().heard("1002"));
    }

    private void touch(int action) {
        touch(host.view(R.id.Button_mainPtt), action);
    }

    /**
     * Dispatches a touch at (0,0), stamped now, directly to the given view; it serves both the PTT
     * button and the floating mic.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }
}
