/*
 * Covers the settings page, the remote-control broadcasts and the headset button for account 1001
 * logged in as Alice. The first test opens the page, checks that it reflects the stored settings
 * and the engine's heartbeat, then switches power saving on. The second test stores a setting by
 * broadcast and requests info, reading the shareinfo reply. It then starts and ends talks through
 * the PTT key broadcasts and the headset button, checking the service's PTT state and the engine's
 * counts. Broadcasts.last gives the latest broadcast of an action, and
 * Host.server().engine().setting reads the values the app handed to the engine.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the settings page, the remote-control broadcasts and the media button. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void settingsPageShowsTheStoredSettingsAndAppliesAChange() throws Exception {
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);
        host.click(R.id.Button_mainSetting);

        assertEquals(host.mainView.getString(R.string.account) + ":1001", host.text(R.id.TextView_settingAccount));
        CompoundButton voiceBroadcast = (CompoundButton) host.view(R.id.Switch_voiceBroadcast);
        CompoundButton savePower = (CompoundButton) host.view(R.id.Switch_savePower);
        assertTrue(voiceBroadcast.isChecked());
        assertFalse(savePower.isChecked());
        // With power saving off the engine heartbeat is 6; turning SavePower on stores it and
        // changes the heartbeat to 40.
        assertEquals(6, Host.server().engine().setting("SetHeartTime"));

        savePower.performClick();
        Host.idle(100);
        assertTrue(AndroidUtil.loadSharedPreferences(host.app, "SavePower", false));
        assertEquals(40, Host.server().engine().setting("SetHeartTime"));
    }

    @Test
    public void broadcastsStoreASettingShareTheInfoAndPressPtt() throws Exception {
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);

        // The voiceBroadcast extra is stored under VoiceBroadcast; reading it with a default of
        // true proves that false was written.
        host.app.sendBroadcast(new Intent("com.jaltatix.setting").putExtra("voiceBroadcast", false));
        Host.idle(100);
        assertFalse(AndroidUtil.loadSharedPreferences(host.app, "VoiceBroadcast", true));

        // The request names the wanted fields as extras with empty values, and the shareinfo reply
        // carries each of them.
        host.app.sendBroadcast(new Intent("com.jaltatix.get.info").putExtra("account", "").putExtra("userName", "")
                .putExtra("group", "").putExtra("voiceBroadcast", "").putExtra("status", ""));
        Host.idle(100);
        Bundle info = Broadcasts.last("com.jaltatix.shareinfo").getExtras();
        assertEquals("1001", info.getString("account"));
        assertEquals("Alice", info.getString("userName"));
        assertEquals("Dispatch", info.getString("group"));
        assertFalse(info.getBoolean("voiceBroadcast", true));
        // status is the service's OnLine constant.
        assertEquals(PocService.OnLine, info.getInt("status"));

        host.app.sendBroadcast(new Intent("android.intent.action.PTT.down"));
        Host.idle(1000);
        assertTrue(host.service.isPTTDown());
        assertEquals(1, Host.server().engine().setting("StartPTT"));
        host.app.sendBroadcast(new Intent("android.intent.action.PTT.up"));
        Host.idle(1000);
        assertFalse(host.service.isPTTDown());
        // EndPTT reaches 1 once the key is released and the talk has ended.
        assertEquals(1, Host.server().engine().setting("EndPTT"));

        // The headset press starts a second talk: StartPTT goes from 1 to 2, so the value counts
        // each start.
        mediaButton(KeyEvent.ACTION_DOWN);
        Host.idle(1000);
        assertEquals(2, Host.server().engine().setting("StartPTT"));
        mediaButton(KeyEvent.ACTION_UP);
        assertFalse(host.service.isPTTDown());
    }

    /** The headset button, as the system hands it to the receiver the service registered. */
    private void mediaButton(int action) {
        // The explicit component sends the intent straight to MediaButtonReceiver, with the key
        // event as its extra.
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(host.app, MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
        Host.idle(100);
    }
}
