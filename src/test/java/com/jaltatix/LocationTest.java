/*
 * Checks how Android location fixes reach the test server as location strings for account 1001.
 * The tests cover the requested interval, fixes dropped inside that interval, network fixes used
 * only while GPS is silent, the UploadGPSOnly and SavePower preferences, and an account that gets
 * no location request. Each test logs in through loginAlice. HostDevice.fix then feeds a fix, and
 * Host.idle advances the clock between fixes.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Job 13: Android fixes go to the engine (SetLocation) at the engine's interval. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String GPS = LocationManager.GPS_PROVIDER;
    private static final String NETWORK = LocationManager.NETWORK_PROVIDER;

    @Rule
    public final Host host = new Host();

    private void loginAlice() throws Exception {
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);
    }

    @Test
    public void gpsFixesReachTheEngineAtItsInterval() throws Exception {
        loginAlice();
        LocationManager lm = host.app.getSystemService(LocationManager.class);
        // The first GPS request must carry the engine's 30000 ms interval.
        assertEquals(30000, shadowOf(lm).getLocationRequests(GPS).get(0).getIntervalMillis());

        // Fixes come at 0 s, 10 s and 31 s. The 10 s fix falls inside the 30 s interval and is
        // dropped, while the 31 s fix is sent, so the server holds the first and third.
        HostDevice.fix(host, GPS, 22.5431, 114.0579);
        Host.idle(10000);
        HostDevice.fix(host, GPS, 22.5432, 114.058);
        Host.idle(21000);
        HostDevice.fix(host, GPS, 22.5433, 114.0581);

        // Direction, speed and elevation are the same in every expected string, so only latitude
        // and longitude tell the fixes apart.
        assertEquals(Arrays.asList(
                "lat:22.5431;lng:114.0579;direction:90.0;speed:2.5;elevation:12.0;",
                "lat:22.5433;lng:114.0581;direction:90.0;speed:2.5;elevation:12.0;"),
                Host.server().locations("1001"));
    }

    @Test
    public void networkFixesAreUsedOnlyWhileGpsIsSilentAndNotWithUploadGpsOnly() throws Exception {
        // The preference is saved before login so it is in force from the first fix, which is why
        // the network fix right after login sends nothing.
        AndroidUtil.saveSharedPreferences(host.app, "UploadGPSOnly", true);
        loginAlice();
        HostDevice.fix(host, NETWORK, 22.1, 114.1);
        assertEquals(Collections.emptyList(), Host.server().locations("1001"));

        // The set.key broadcast clears UploadGPSOnly at run time; the value travels as the string
        // "false" with vtype 3.
        host.app.sendBroadcast(new Intent("com.jaltatix.set.key").putExtra("key", "UploadGPSOnly")
                .putExtra("value", "false").putExtra("vtype", 3));
        // Waiting 31 s, more than the 30 s interval, makes sure the next fix is not dropped for
        // coming too soon.
        Host.idle(31000);
        // The network fix at 22.2 is used because GPS has not reported. The GPS fix at 22.3
        // follows with no wait and is also sent. The network fix at 22.4, 31 s later, is ignored
        // because GPS has since reported.
        HostDevice.fix(host, NETWORK, 22.2, 114.2);
        HostDevice.fix(host, GPS, 22.3, 114.3);
        Host.idle(31000);
        HostDevice.fix(host, NETWORK, 22.4, 114.4);

        assertEquals(Arrays.asList(
                "lat:22.2;lng:114.2;direction:90.0;speed:2.5;elevation:12.0;",
                "lat:22.3;lng:114.3;direction:90.0;speed:2.5;elevation:12.0;"),
                Host.server().locations("1001"));
    }

    @Test
    public void withSavePowerAFixWaitsForTheNextHeartbeatAndNoPrivilegeAsksForNone() throws Exception {
        HostDevice.alarmsFire();
        AndroidUtil.saveSharedPreferences(host.app, "SavePower", true);
        loginAlice();
        // The count is taken as a baseline; each idleUntil then waits, at most 20 s, for one more
        // heartbeat.
        int heartbeats = Host.server().heartbeats("1001");
        HostDevice.idleUntil(() -> Host.server().heartbeats("1001") > heartbeats, 20000);
        Host.idle(5000); // the app compares the fix's and the heartbeat's wall-clock times
        HostDevice.fix(host, GPS, 22.5, 114.5);
        // With SavePower the fix is held back, so nothing reaches the server until the next
        // heartbeat.
        assertEquals(Collections.emptyList(), Host.server().locations("1001"));
        HostDevice.idleUntil(() -> Host.server().heartbeats("1001") > heartbeats + 1, 20000);
        assertEquals(Collections.singletonList("lat:22.5;lng:114.5;direction:90.0;speed:2.5;elevation:12.0;"),
                Host.server().locations("1001"));

        // Pressing the login button while online logs out, and the GPS request is expected to be
        // removed with it.
        host.click(R.id.Button_mainLogin);
        Host.idle(3000);
        assertTrue(shadowOf(host.app.getSystemService(LocationManager.class)).getLocationRequests(GPS).isEmpty());
        // Account 1003 comes online, yet no GPS request is made for it.
        host.login("1003", "333333");
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertTrue(shadowOf(host.app.getSystemService(LocationManager.class)).getLocationRequests(GPS).isEmpty());
    }
}
