package com.jaltatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(user, host.spoken().get(host.spoken().size() - 1));

        host.app.sendBroadcast(new Intent("com.jaltatix.setting").putExtra("voiceBroadcast", false));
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
        assertEquals(spoken, host.spoken().size());
        assertTrue(speaker.played().length > 0);
        assertArrayEquals(new int[]{0, 6553, 0, 0}, (int[]) Host.server().engine().setting("SetAttributes"));
    }

    private void askForTheUser() {
        host.app.sendBroadcast(new Intent("com.jaltatix.voice_broadcast").putExtra("user", true));
        Host.idle(100);
    }
}
