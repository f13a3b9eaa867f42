/*
 * Starts the app with Build.MODEL set through Devices.start and checks model-specific paths. One
 * test starts several models in turn on one Host, destroying the activity and service and ending
 * the host after each pass. Others check that the PoC-H11 model disables PTT, and that
 * GotaKeyListener callbacks reach PTT and SOS. On tvz580 the app enables its
 * KeyAccessibilityService, whose key events drive PTT and a long-press SOS, while under another
 * model the same key is not handled.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.jaltatix.listener.GotaKeyListener;
import com.jaltatix.shadows.ShadowPocEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Device jobs reached through Build.MODEL or a device probe, on their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Rule
    public final Host host = new Host();

    /**
     * Hytera PDC/PDC550 init runs on every device and finds no call service; LLVision glasses and
     * UVC camera find nothing attached; the S1, ZW05, T706, TE390 and tvz580 start paths meet no
     * hardware; without /dev/ttysWK2 there is no serial GPS. The start goes on each time.
     */
    @Test
    public void devicesWithoutTheirHardwareStartCleanly() throws Exception {
        // The loop only proves the no-hardware case if this device node is absent on the machine
        // running the tests.
        assertFalse(new File("/dev/ttysWK2").exists());
        for (String model : new String[]{"PDC550", "tvz580", "DSJ-S1", "ZW05", "h603", "TELO_TE390"}) {
            // The board stays unset, so only the model chooses the device path. Each pass ends the
            // host, so the next start gets a fresh service and activity.
            Devices.start(host, model, null);
            // PocService.Self must be this pass's service, not one left over from the previous
            // model.
            assertSame(model, host.service, PocService.Self);
            assertTrue(model, ShadowPocEngine.isRunning());
            assertSame(model, host.mainView, host.service.getMainView());
            assertTrue(model, host.mainView.getContentView().isShown());
            assertNull(model, host.service.getLLVisionManager().getGlass3Device());
            assertFalse(model, host.service.getDeviceManager().hasUSBCamera());
            host.activityController.destroy();
            host.serviceController.destroy();
            host.end();
        }
    }

    @Test
    public void bozhouWithoutAModeTurnsThePttOff() throws Exception {
        Devices.start(host, "PoC-H11", null);
        assertFalse(host.service.isEnablePTT());

        View ptt = host.mainView.getContentView().findViewById(R.id.Button_mainPtt);
        // A touch down on the PTT button must not start talking while PTT is disabled for this
        // model.
        ptt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(host.service.isPTTDown());
    }

    @Test
    public void gotaKeysReachPttAndSos() throws Exception {
        Devices.start(host, null, null);
        GotaKeyListener gotaKeys = new GotaKeyListener(host.mainView);

        gotaKeys.onPTTKeyDown();
        assertTrue(host.service.isPTTDown());
        gotaKeys.onPTTKeyUp();
        assertFalse(host.service.isPTTDown());

        // SOS goes out once the key is held for 2 s; offline it is refused aloud.
        String notLoggedIn = host.service.getString(R.string.nowIsNotLogged);
        // Held for 1 s and released, the key sends no SOS, so the offline refusal is not spoken.
        gotaKeys.onSOSKeyDown();
        Host.idle(1000);
        gotaKeys.onSOSKeyUp();
        Host.idle(2000);
        assertNotEquals(notLoggedIn, host.service.getLastVoiceText());
        // Held past 2 s without a release, the SOS is attempted while offline and the
        // not-logged-in text is spoken.
        gotaKeys.onSOSKeyDown();
        Host.idle(2500);
        assertEquals(notLoggedIn, host.service.getLastVoiceText());
    }

    /** On the tvz580 the side keys reach the app through its key accessibility service, enabled at start. */
    @Test
    public void tvz580SideKeysReachPttThroughTheKeyAccessibilityService() throws Exception {
        // The app's own accessibility services are read from its manifest and installed in the
        // shadow AccessibilityManager, so the service can find its key service and enable it at
        // start.
        Intent action = new Intent("android.accessibilityservice.AccessibilityService").setPackage(host.app.getPackageName());
        List<AccessibilityServiceInfo> installed = new ArrayList<>();
        for (ResolveInfo info : host.app.getPackageManager().queryIntentServices(action, PackageManager.GET_META_DATA)) {
            installed.add(new AccessibilityServiceInfo(info, host.app));
        }
        shadowOf((AccessibilityManager) host.app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setInstalledAccessibilityServiceList(installed);
        host.saveAccount("1001", "111111");
        Devices.start(host, "tvz580", null);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertEquals(new ComponentName(host.app, KeyAccessibilityService.class).flattenToString(),
                Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES));

        KeyAccessibilityService keys = Robolectric.setupService(KeyAccessibilityService.class);
        // Under tvz580 code 142 is consumed as the PTT key: DOWN starts talking and UP ends it,
        // and each is counted once by the server.
        assertTrue(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 142)));
        Host.idle(500);
        assertEquals(1, Host.server().engine().setting("StartPTT"));
        assertTrue(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 142)));
        Host.idle(500);
        assertEquals(1, Host.server().engine().setting("EndPTT"));

        // Held, the SOS key repeats its DOWN; the long press still sends SOS after 1 s.
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 290));
        Host.idle(600);
        // The repeat count of 1 marks a held-key repeat, not a new press. The UP about 1.2 s after
        // the first DOWN still yields the SOS success dialog.
        keys.onKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, 290, 1));
        Host.idle(600);
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 290));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(sent);
        assertEquals(host.app.getString(R.string.sendSOSSuccess), shadowOf(sent).getMessage().toString());

        // With the model switched, the same key is returned unhandled and StartPTT stays at 1.
        ShadowBuild.setModel("PDC550");
        assertFalse(keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 142)));
        Host.idle(1000);
        assertEquals(1, Host.server().engine().setting("StartPTT"));
    }
}
