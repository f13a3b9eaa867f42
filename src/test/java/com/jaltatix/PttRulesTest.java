/*
 * Checks the gates a PTT press meets on the main page's PTT button, driven by raw touch events. In
 * one test the app starts logged out with auto-login off; a press and release logs in account 1004
 * (Dave), and a second press is refused with the noPrivilege prompt and no recording. In the
 * other, Bob holds the floor when the press comes, so the OtherEngage prompt is spoken. After the
 * floor clears, a held press records until the talk is ended within a 60-second idle, and engine
 * string 26 is spoken.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a PTT press meets: logged out, no right to talk, a busy floor, the time limit. */
@RunWith(RobolectricTestRunner.class)
public class PttRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void anOfflinePressLogsInAndAnAccountWithoutTheRightToTalkIsRefused() throws Exception {
        host.saveAccount("1004", "444444");
        // With auto-login off, the started service stays offline until the press below.
        AndroidUtil.saveSharedPreferences(host.app, "AutoLogin", false);
        host.startService();
        host.launch();
        assertEquals(PocService.OffLine, host.service.GetCurrentState());

        // Both a press and a release are sent, and the login state is checked only after both and
        // an idle.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertEquals("Dave", host.service.GetSelfName());

        // This press is refused with the prompt: no recording starts and no talker is shown.
        touch(MotionEvent.ACTION_DOWN);
        Host.idle(500);
        assertEquals(host.mainView.getString(R.string.noPrivilege), lastSpoken());
        assertFalse(AudioRecordManager.IsRecording());
        assertEquals("", host.text(R.id.TextView_mainTalker));
        touch(MotionEvent.ACTION_UP);
    }

    @Test
    public void aBusyFloorIsRefusedWithThePromptAndTheEngineEndsATalkAtTheLimit() throws Exception {
        // The microphone is fed 800 samples (1600 bytes) of level 7 for the talk that follows.
        Audio.microphone(Audio.pcm(800, i -> 7));
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        // 16000 zero bytes is one second of voice at 8000 bytes per half second, so Bob is still
        // talking when the first press arrives.
        assertTrue(Host.server().memberTalks("1002", new byte[16000]));
        Audio.idle(100);

        touch(MotionEvent.ACTION_DOWN);
        Audio.idle(500);
        assertEquals(host.mainView.getString(R.string.OtherEngage), lastSpoken());
        assertFalse(AudioRecordManager.IsRecording());
        assertEquals("Bob " + host.mainView.getString(R.string.speaking), host.text(R.id.TextView_mainTalker));
        touch(MotionEvent.ACTION_UP);
        // Waiting a second lets Bob's one-second talk finish and frees the floor.
        Audio.idle(1000);

        touch(MotionEvent.ACTION_DOWN);
        // A talk starts no sooner than 600 ms after the last press ended.
        Host.idle(1000);
        assertTrue(AudioRecordManager.IsRecording());
        // A minute of idle with the button still held is enough for the time limit to stop the
        // recording.
        Host.idle(60000);
        assertTrue(host.spoken().contains(host.service.getPocStrings()[26]));
        assertFalse(AudioRecordManager.IsRecording());
        assertEquals("", host.text(R.id.TextView_mainTalker));
        // Bob can start a talk right away, so the ended talk freed the floor; 3200 bytes is 0.2 s
        // of voice.
        assertTrue(Host.server().memberTalks("1002", new byte[3200]));
        touch(MotionEvent.ACTION_UP);
    }

    /**
     * Returns the newest spoken prompt; spoken() must not be empty here, or get(-1) throws.
     */
    private String lastSpoken() {
        return host.spoken().get(host.spoken().size() - 1);
    }

    /**
     * Builds a touch at (0,0), with down time and event time both set to now, and dispatches it
     * directly to the PTT button.
     */
    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        host.view(R.id.Button_mainPtt).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }
}
