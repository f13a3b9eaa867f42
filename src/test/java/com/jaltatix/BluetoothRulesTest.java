/*
 * Covers Bluetooth LE setup reached through the settings screen. On a host without LE support,
 * opening Bluetooth settings shows a toast saying so. After login, opening it starts an LE scan,
 * and each advertising button appears as a clickable row. Clicking the row connects to the button
 * and saves its address. Losing the link while the PTT is held ends talking, and the app
 * reconnects, which shows as a second GATT connection on the shadow device.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 18: scanning by hand, devices without Bluetooth LE, a link lost while talking. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void aDeviceWithoutBluetoothLeSaysSo() throws Exception {
        host.startService();
        host.launch();
        host.click(R.id.Button_mainSetting);
        host.click(R.id.Button_settingBluetooth);
        assertEquals(host.app.getString(R.string.notSupportBLE), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aButtonFoundByHandIsConnectedAndALinkLostWhileTalkingEndsTalkingAndReconnects() throws Exception {
        BleButton button = new BleButton("00:11:22:33:44:66", "PTT-Button");
        host.startService();
        host.launch();
        host.login("1002", "222222");
        Host.idle(1000);
        host.click(R.id.Button_mainSetting);
        host.click(R.id.Button_settingBluetooth);
        // Opening Bluetooth settings while online puts the service in the scanning state before
        // any button advertises. The one advertisement then adds exactly one row to the device
        // list.
        assertEquals(MyBluetoothBLEManager.LeScanning, host.service.getCurrentBluetoothState());
        button.advertise();
        ViewGroup found = (ViewGroup) host.view(R.id.LinearLayout_settingBluetoothDevices);
        assertEquals(1, found.getChildCount());
        // Clicking the row starts the connection and later stores the address under
        // BlueToothPTTAddress, the key that PTT tests preset by hand.
        found.getChildAt(0).performClick();
        button.acceptConnection(button.device);
        assertEquals(MyBluetoothBLEManager.ConnectSuccess, host.service.getCurrentBluetoothState());
        assertEquals("00:11:22:33:44:66", AndroidUtil.loadSharedPreferences(host.app, "BlueToothPTTAddress", ""));

        button.send(1);
        Host.idle(1000);
        assertTrue(host.service.isPTTDown());
        // Dropping the link mid-talk must release the PTT at once, without any key-up code from
        // the button.
        button.dropConnection();
        assertFalse(host.service.isPTTDown());
        // The app connects again on its own: a second connection to the button.
        assertEquals(2, shadowOf(button.device).getBluetoothGatts().size());
    }
}
