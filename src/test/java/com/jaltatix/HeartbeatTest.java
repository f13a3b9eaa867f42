/*
 * The first test sets up alarms and a SIM before starting. It then checks the IMEI and ICCID
 * settings, the ICCID upload after login, the heartbeats, and that only the first of two battery
 * readings is uploaded. The second test turns on SavePower by broadcast and checks SetHeartTime as
 * the network changes.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Job 14: the keep-alive alarms send heartbeats; IMEI, ICCID and battery reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void alarmsSendHeartbeatsAndTheDeviceReportsItsIdentityAndBattery() throws Exception {
        // Set before the service starts, so alarms scheduled at startup fire on the host clock.
        HostDevice.alarmsFire();
        // The SIM is in place before start, because the engine already holds the IMEI and ICCID
        // right after launch.
        HostDevice.sim(host, "861234567890123", "89860012345678901234");
        host.startService();
        host.launch();
        assertEquals("861234567890123", Host.server().engine().setting("SetDeviceIMEI"));
        assertEquals("89860012345678901234", Host.server().engine().setting("SetDeviceICCID"));
        host.login("1001", "111111");
        Host.idle(1000);
        // The second argument picks the upload kind: 2 holds the ICCID here, and 1 holds the
        // battery level below.
        assertEquals(Collections.singletonList("89860012345678901234"), Host.server().uploads("1001", 2));

        // Runs host time until the fake server counts two heartbeats, failing after 20 s of real
        // time.
        HostDevice.idleUntil(() -> Host.server().heartbeats("1001") >= 2, 20000);
        HostDevice.battery(host, 80);
        HostDevice.battery(host, 79);
        // Of the readings 80 and 79, only 80 is uploaded.
        assertEquals(Collections.singletonList("80"), Host.server().uploads("1001", 1));
    }

    @Test
    public void withSavePowerTheHeartTimeFollowsTheNetworkType() throws Exception {
        host.startService();
        host.launch();
        // vtype 3 sends the value as the string "true".
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key").putExtra("key", "SavePower")
                .putExtra("value", "true").putExtra("vtype", 3));
        Host.idle(100);
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.Open) + " " + host.mainView.getString(R.string.savePower)));

        // On UMTS mobile data the heart time is 6; on Wi-Fi it is 40, and moving to LTE keeps it
        // at 40.
        HostDevice.mobileData(host, TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals(6, Host.server().engine().setting("SetHeartTime"));
        host.setNetwork(true);
        assertEquals(40, Host.server().engine().setting("SetHeartTime"));
        HostDevice.mobileData(host, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(40, Host.server().engine().setting("SetHeartTime"));
    }
}
