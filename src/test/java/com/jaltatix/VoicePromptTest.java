/*
 * Drives the app through the Host fixture to check spoken prompts. A
 * "com.jaltatix.voice_broadcast" intent asks for the current user to be announced, and
 * host.spoken() gives the text that reached speech. The tests switch announcements off, route them
 * through the engine's own speech (so they come out as PCM on the audio track), and feed PCM
 * straight to the service's player while it is ending or after a track fails to play.
 */
package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;

/** Job 16: the app speaks its prompts, through Android's TTS or the engine's, until switched off. */
@RunWith(RobolectricTestRunner.class)
public class VoicePromptTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void promptsAreSpokenUntilVoiceBroadcastIsSwitchedOff() throws Exception {
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        String user = host.mainView.getString(R.string.currentUser) + ":Alice";

        askForTheUser();
        // Only the newest entry is checked, since earlier prompts may come before it; the text is
        // the localized currentUser label, a colon, then the name.
        assertEquals(user, host.spoken().get(host.spoken().size() - 1));

        host.app.sendBroadcast(new Intent("com.jaltatix.setting").putExtra("voiceBroadcast", false));
        // Lets the setting broadcast be handled before the count is taken, so only prompts from
        // the next request could change it.
        Host.idle(100);
        int spoken = host.spoken().size();
        askForTheUser();
        assertEquals(spoken, host.spoken().size());
    }

    @Test
    public void theEngineSpeaksWhenItsSpeechIsChosen() throws Exception {
        Audio.Speaker speaker = new Audio.Speaker();
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key")
                .putExtra("key", "TTSEngine").putExtra("value", "1").putExtra("vtype", 1));
        Host.idle(100);
        int spoken = host.spoken().size();

        askForTheUser();
        Audio.awaitPlayerEnded();
        // An unchanged count shows that the prompt did not go through the speech list; the next
        // line shows that it reached the speaker instead.
        assertEquals(spoken, host.spoken().size());
        assertTrue(speaker.played().length > 0);
        // The whole array is compared, so any change in the attributes the app passes to the
        // engine fails here.
        assertArrayEquals(new int[]{0, 6553, 0, 0}, (int[]) Host.server().engine().setting("SetAttributes"));
    }

    @Test
    public void aPromptComingAsThePlayerEndsOrAfterAFailedTrackIsPlayed() throws Exception {
        Audio.Speaker speaker = new Audio.Speaker();
        host.startService();
        // Every sample has the same value, so indexOf can find this prompt by its content among
        // the played audio.
        byte[] voice = Audio.pcm(800, i -> 1000);
        AtomicBoolean late = new AtomicBoolean(true);
        // Replacing ShadowLog.stream lets the test react to log lines as the player thread writes
        // them; getAndSet makes only the first matching line inject the prompt.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // The player has found its queue empty and is about to end.
                if (line.endsWith("voice:null") && late.getAndSet(false)) {
                    host.service.PlayData(voice, false, false);
                }
            }
        };
        // Zero bytes start the player with silence, so it soon finds its queue empty and logs the
        // line the stream waits for.
        host.service.PlayData(new byte[1600], false, false);
        Audio.await("the late prompt played", () -> Audio.indexOf(speaker.played(), voice) >= 0);
        // Restores normal logging so that later log lines are not intercepted.
        ShadowLog.stream = null;

        Audio.awaitPlayerEnded();
        // Every AudioTrack.play now throws IllegalStateException, so this prompt's track fails;
        // the flag is cleared before the next prompt.
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        host.service.PlayData(voice, false, false);
        Audio.awaitPlayerEnded();
        ShadowAudioTrack.enableIllegalStateOnPlay(false);
        // Clears earlier audio so that the check below counts only what plays after the failed
        // track.
        speaker.clear();
        host.service.PlayData(voice, false, false);
        Audio.await("played after a failed track", () -> speaker.played().length > 0);
    }

    private void askForTheUser() {
        host.app.sendBroadcast(new Intent("com.jaltatix.voice_broadcast").putExtra("user", true));
        Host.idle(100);
    }
}
