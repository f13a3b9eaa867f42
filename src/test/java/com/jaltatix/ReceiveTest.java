/*
 * Covers incoming talks. A member's voice shows the talker label and is played. When RecordAudio
 * is on, received clips are saved and can be replayed through the service's replay methods. With
 * no activity launched, a floating note shows the talker instead. Audio.Speaker captures what the
 * app plays, so the tests compare played bytes or sampled levels. Audio.idle waits let server
 * talks and playback run before the assertions.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltatix.database.DataBaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Job 7: a member of the group talks; the app shows the talker and plays the voice. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
    /** Half a second of voice: 25 frames of 20 ms. */
    private static final int CLIP_BYTES = 8000;

    @Rule
    public final Host host = new Host();

    @Test
    public void aMemberTalkingIsShownAndPlayed() throws Exception {
        Audio.Speaker speaker = new Audio.Speaker();
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        // 4000 samples of a sawtooth from -3000, rising in steps of 20 and repeating every 300
        // samples, give 8000 bytes: half a second of voice.
        byte[] voice = Audio.pcm(4000, i -> i % 300 * 20 - 3000);

        assertTrue(Host.server().memberTalks("1002", voice));
        Audio.idle(100);
        // 100 ms into the half-second talk, Bob is still shown as the talker.
        assertEquals("Bob " + host.mainView.getString(R.string.speaking), host.text(R.id.TextView_mainTalker));
        Audio.idle(1000);

        assertEquals("", host.text(R.id.TextView_mainTalker));
        assertFalse(PocEngine.isPlaying);
        // The clip only needs to appear somewhere in the played bytes; indexOf tolerates other
        // sound played around it.
        assertTrue(Audio.indexOf(speaker.played(), voice) >= 0);
    }

    @Test
    public void receivedClipsAreSavedAndReplayedNewestFirst() throws Exception {
        Audio.Speaker speaker = new Audio.Speaker();
        Host.server().memberOnline("1002");
        Host.server().memberOnline("1003");
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        // Saving received voice is switched on through set.key before any talk comes in.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key")
                .putExtra("key", "RecordAudio").putExtra("value", "true").putExtra("vtype", 3));
        Host.idle(100);
        // Bob talks first at level 1000 and Carol second at -3000; each talk is waited out, so two
        // separate clips are saved.
        talk("1002", 1000);
        talk("1003", -3000);

        DataBaseManager db = host.service.getDataBaseManager();
        // Index 0 is the newest clip (Carol) and index 1 is Bob; there is no third clip.
        assertEquals("Carol", db.getVoiceMessage(0, 1001, 0).getOtherName());
        assertEquals("Bob", db.getVoiceMessage(1, 1001, 0).getOtherName());
        assertNull(db.getVoiceMessage(2, 1001, 0));
        // The toast names the sender of the latest clip.
        assertEquals(String.format(host.mainView.getString(R.string.ReceiveUserMessage), "Carol"),
                ShadowToast.getTextOfLatestToast());

        speaker.clear();
        Runnable[] replays = {
                () -> host.app.sendBroadcast(new Intent("com.jaltatix.voice.last")),
                host.service::playPreviousVoice, host.service::playPreviousVoice, host.service::playPreviousVoice,
                host.service::playNextVoice, () -> host.service.playPreviousVoiceInNumber(2)};
        // Newest first; stepping past the oldest starts again at the newest.
        int[] levels = {-3000, -3000, 1000, -3000, -3000, 1000};
        // Each replay is played to its end before the next one starts, so the speaker holds the
        // clips back to back in the listed order.
        for (Runnable replay : replays) {
            replay.run();
            // 10 ms lets playback begin before the test waits for it to end.
            Host.idle(10);
            Audio.awaitPlayerEnded();
        }
        byte[] played = speaker.played();
        // Six clips of 8000 bytes make 48000 bytes, so each replay played one whole clip and
        // nothing else.
        assertEquals(levels.length * CLIP_BYTES, played.length);
        // Levels are read at the middle of each clip: for n = 1, byte offset 8000 + 4000 = 12000
        // is sample index 6000.
        for (int n = 0; n < levels.length; n++) {
            // The codec keeps a clip's level to within its mu-law step.
            assertEquals(levels[n], Audio.sample(played, (n * CLIP_BYTES + CLIP_BYTES / 2) / 2), 100);
        }
    }

    @Test
    public void withoutTheScreenANoteShowsTheTalkerAndReplaysNeedAClipAndALogin() throws Exception {
        Audio.Speaker speaker = new Audio.Speaker();
        ShadowSettings.setCanDrawOverlays(true);
        Host.server().memberOnline("1002");
        host.saveAccount("1001", "111111");
        host.startService();
        Host.idle(1000);

        // 8000 zero bytes are half a second of silence from Bob.
        assertTrue(Host.server().memberTalks("1002", new byte[CLIP_BYTES]));
        Audio.idle(100);
        // With no activity launched, the talker is shown in the overlay note, using the app's own
        // string.
        assertEquals("Bob " + host.app.getString(R.string.speaking), noteShown());
        // 600 ms more is past the end of the half-second clip, so the note has been cleared.
        Audio.idle(600);
        assertTrue(noteShown().isEmpty());

        // Saving received voice is off by default: there is nothing to replay.
        speaker.clear();
        // Both replay calls run with nothing saved, and after waiting, the speaker has played no
        // bytes.
        host.service.playLastVoice();
        host.service.playPreviousVoice();
        Host.idle(100);
        Audio.awaitPlayerEnded();
        assertEquals(0, speaker.played().length);

        host.app.sendBroadcast(new Intent("com.jaltatix.logout"));
        // Three seconds give the logout time to complete before the replay attempt.
        Host.idle(3000);
        host.service.playNextVoice();
        Host.idle(100);
        // When logged out, a replay speaks nowIsNotLogged instead of playing.
        assertEquals(host.app.getString(R.string.nowIsNotLogged), host.spoken().get(host.spoken().size() - 1));
    }

    /** The text of the floating speaker note, empty when none is shown. */
    private String noteShown() {
        // Scans the overlay windows and returns the text of the first one that contains the note
        // view.
        for (View view : Audio.overlays(host.app)) {
            TextView note = view.findViewById(R.id.textNote);
            if (note != null) {
                return note.getText().toString();
            }
        }
        return "";
    }

    /** The member talks a level held for a clip's length, heard to its end. */
    private static void talk(String account, int level) {
        // CLIP_BYTES / 2 = 4000 samples of the level make an 8000-byte clip.
        assertTrue(Host.server().memberTalks(account, Audio.pcm(CLIP_BYTES / 2, i -> level)));
        // 700 ms covers the 500 ms clip with a margin, so the clip ends before the next talk
        // begins.
        Audio.idle(700);
    }
}
