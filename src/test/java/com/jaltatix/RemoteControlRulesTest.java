/*
 * Checks edge rules of the remote-control broadcasts and keys for a logged-in account. The first
 * test opens settings by broadcast and asks for info, getting the password back as its SHA-1. It
 * then sends a set.key value that does not parse, which stores nothing, and a valid one, which the
 * settings switch reflects. The second test shows that SOS is sent only after the key is held long
 * enough, and that com.android.action.ptt toggles talking on and off.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;

import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 17: the rules behind the remote-control broadcasts and keys. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void infoSharesThePasswordHashedAndSettingsThatDoNotParseAreNotStored() throws Exception {
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);
        send(new Intent("com.jaltatix.show.setting"));
        // The show.setting broadcast makes the settings page the main view's content.
        assertSame(host.mainView.getSettingManager().getView(), host.mainView.getContentView());

        send(new Intent("com.jaltatix.get.info").putExtra("password", ""));
        // Asking for "password" returns the SHA-1 of 111111, not the password itself.
        assertEquals(AndroidUtil.getSha1("111111"), Broadcasts.last("com.jaltatix.shareinfo").getStringExtra("password"));

        send(new Intent("com.jaltatix.set.key").putExtra("key", "LoudnessEnhance").putExtra("value", "loud").putExtra("vtype", 1));
        // Reading back the default 0 shows that "loud" was not stored.
        assertEquals(0, (int) AndroidUtil.loadSharedPreferences(host.app, "LoudnessEnhance", 0));
        send(new Intent("com.jaltatix.set.key").putExtra("key", "SavePower").putExtra("value", "true").putExtra("vtype", 3));
        assertTrue(((CompoundButton) host.view(R.id.Switch_savePower)).isChecked());
    }

    @Test
    public void sosKeySendsOnlyWhenHeldAndTheToggleKeySwitchesTalking() throws Exception {
        host.startService();
        host.launch();
        host.login("1003", "333333");
        Host.idle(1000);
        // A one-second hold followed by release sends nothing, so no dialog exists 2 s later; the
        // second hold, left down for 2.5 s, shows the dialog.
        send(new Intent("android.intent.action.SOS.down"));
        Host.idle(1000);
        send(new Intent("android.intent.action.SOS.up"));
        Host.idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        send(new Intent("android.intent.action.SOS.down"));
        Host.idle(2500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The first broadcast starts a talk, and the engine's StartPTT value becomes 1; the second
        // broadcast ends the talk.
        send(new Intent("com.android.action.ptt"));
        Host.idle(1000);
        assertTrue(host.service.isPTTDown());
        assertEquals(1, Host.server().engine().setting("StartPTT"));
        send(new Intent("com.android.action.ptt"));
        assertFalse(host.service.isPTTDown());
    }

    /**
     * The 100 ms idle after each broadcast lets the receivers run before the next step.
     */
    private void send(Intent intent) {
        host.app.sendBroadcast(intent);
        Host.idle(100);
    }
}
