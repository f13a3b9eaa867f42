/*
 * Covers SOS in both directions for account 1001 (Alice) with Bob online. Holding the SOS key
 * sends Bob two records, a "SOS" message in group 101 and data naming Alice. It also shows a
 * success dialog that closes itself and plays tone voice5 on the "player" pool. Bob's SOS,
 * arriving in the same two parts, opens an SOS dialog and loops voice6 on the "allChannelPlayer"
 * pool until the positive button is pressed. Messaging.soundPool and Messaging.looping read the
 * service's pools and loop state.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.jaltatix.shadows.PocServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

/** Job 12: SOS sent from the held SOS key, a member's SOS answered with the alarm until dismissed. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void theHeldKeySendsSOSAndAMembersSOSAlarmsUntilDismissed() throws Exception {
        Host.server().memberOnline("1002");
        Messaging.logIn(host, "1001", "111111");

        host.app.sendBroadcast(new Intent("android.intent.action.SOS.down"));
        // 2.1 s is a long enough hold to send, whereas a one-second hold sends nothing.
        Host.idle(2100);
        host.app.sendBroadcast(new Intent("android.intent.action.SOS.up"));
        Host.idle(500);
        List<PocServer.Received> got = Host.server().received("1002");
        // The first record is the text "SOS" in group 101; the second is data "SOS;Alice", naming
        // the sender.
        assertEquals("SOS", got.get(0).text);
        assertEquals(101, got.get(0).groupId);
        assertEquals("SOS;Alice", new String(got.get(1).data));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.mainView.getString(R.string.sendSOSSuccess), shadowOf(sent).getMessage().toString());
        ShadowSoundPool tones = shadowOf(Messaging.soundPool(host.service, "player"));
        // The tone is reported as loaded first; only then does the shadow pool record its
        // playback.
        tones.notifyResourceLoaded(R.raw.voice5, true);
        assertTrue(tones.wasResourcePlayed(R.raw.voice5));
        // Five seconds later the success dialog has closed without any tap.
        Host.idle(5000);
        assertFalse(sent.isShowing());

        // Bob's SOS comes in the same two parts: the text, then data naming him.
        Host.server().memberSendsMessage("1002", 101, true, "SOS");
        Host.server().memberSendsData("1002", 101, true, "SOS;Bob".getBytes());
        Host.idle(500);
        AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SOS", shadowOf(alarm).getTitle().toString());
        assertTrue(shadowOf(alarm).getMessage().toString().startsWith("Bob sent SOS to you"));
        ShadowSoundPool alarms = shadowOf(Messaging.soundPool(host.service, "allChannelPlayer"));
        alarms.notifyResourceLoaded(R.raw.voice6, true);
        // A loop value of -1 tells SoundPool to repeat the sound until it is stopped.
        assertEquals(-1, alarms.getResourcePlaybacks(R.raw.voice6).get(0).loop);
        assertTrue(Messaging.looping(host.service, 6));

        // Pressing the positive button dismisses the alarm, and the looping tone stops.
        alarm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertFalse(Messaging.looping(host.service, 6));
    }
}
