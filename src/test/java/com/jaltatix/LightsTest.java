/*
 * Runs one Robolectric session through the app's light and proximity handling for account 1001.
 * The engine's talker reports are checked against the last PTT LED broadcast and the LED colour of
 * notification 1. Two torch key broadcasts switch the back camera's flash on and off. Proximity
 * readings take and release a wake lock. The Host rule supplies the app, service and main screen,
 * and the proximity sensor is added to the shadow sensor manager before the service is started.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.LedManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

/** Job 20: the LEDs follow talking, the flash key toggles the torch, the proximity sensor blanks the screen. */
@RunWith(RobolectricTestRunner.class)
public class LightsTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void ledsFollowTalkFlashTogglesAndProximityTurnsTheScreenOff() throws Exception {
        // A shadow proximity sensor exists only once it is added here, so it has to be in place
        // before startService.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        SensorManager sensorManager = host.app.getSystemService(SensorManager.class);
        shadowOf(sensorManager).addSensor(proximity);
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);

        // The engine reports who has the floor: the app itself, then Bob, then nobody.
        PocEngine.SetTalker(1001, "Alice", false);
        // Each report is handled through posted work, so the looper runs 100 ms before the
        // broadcasts and notification are read.
        Host.idle(100);
        // lastLedBroadcast takes the latest matching action, so LED broadcasts sent earlier in the
        // session don't affect this check.
        assertEquals("android.led.ptt.red", lastLedBroadcast());
        assertEquals(LedManager.LED_RED_ON, notification().ledARGB);
        PocEngine.SetTalker(1002, "Bob", false);
        Host.idle(100);
        assertEquals("android.led.ptt.green", lastLedBroadcast());
        assertEquals(LedManager.LED_GREEN_ON, notification().ledARGB);
        PocEngine.SetTalker(0, null, false);
        Host.idle(100);
        assertEquals("android.led.ptt.turn_off", lastLedBroadcast());
        // Only the FLAG_SHOW_LIGHTS bit is tested, so notification 1 may stay posted as long as it
        // no longer asks for lights.
        assertEquals(0, notification().flags & Notification.FLAG_SHOW_LIGHTS);

        // The same action both lights and darkens the torch: the first broadcast turns it on and
        // the second turns it off.
        host.app.sendBroadcast(new Intent("com.android.TORCH.ACTION_DOWN"));
        Host.idle(100);
        assertTrue(host.service.getDeviceManager().isFlashOn());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // The private currentCamera field is read between the two presses, while the torch is lit,
        // so the Camera that lit it can be checked for release after the second press.
        Field torchCamera = DeviceManager.class.getDeclaredField("currentCamera");
        torchCamera.setAccessible(true);
        Camera torch = (Camera) torchCamera.get(host.service.getDeviceManager());
        host.app.sendBroadcast(new Intent("com.android.TORCH.ACTION_DOWN"));
        Host.idle(100);
        assertFalse(host.service.getDeviceManager().isFlashOn());
        // The camera that lit the torch turns it off and is released.
        assertTrue(shadowOf(torch).isReleased());

        // Proximity values are distances in centimetres, so 0 means near and should take the wake
        // lock, while 5 means far and should free it. Robolectric calls the listeners directly, so
        // no idling is needed before the asserts.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0f}).build());
        // This returns the most recently created wake lock; its tag shows it is the proximity lock
        // and not some other lock the service holds.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        assertEquals("jaltatix:proximity", shadowOf(wakeLock).getTag());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{5f}).build());
        assertFalse(wakeLock.isHeld());
    }

    /** The last of the LED broadcasts the app sent for the PTT light. */
    private String lastLedBroadcast() {
        // Broadcasts are walked in the order they were sent, so later matches overwrite earlier
        // ones; the result is null when no PTT LED action was sent.
        String last = null;
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            if (intent.getAction().startsWith("android.led.ptt.")) {
                last = intent.getAction();
            }
        }
        return last;
    }

    private Notification notification() {
        // The app's ongoing notification is looked up by id 1 in the shadow notification manager.
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1);
    }
}
