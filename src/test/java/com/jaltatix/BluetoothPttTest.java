/*
 * Drives the app with a simulated Bluetooth LE PTT button under Robolectric. Each test first
 * stores the button's address in shared preferences, then starts the service, launches the main
 * view and logs in. Only after that does the button advertise and accept the connection the
 * service's Bluetooth engine opened. The button's numeric codes then drive talking and SOS, and
 * the test server's engine counts StartPTT and EndPTT settings.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jaltatix.engine.MyBluetoothBLEManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;

/** Job 18: the Bluetooth LE PTT button. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPttTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void savedButtonIsConnectedAfterLoginAndItsKeysTalkAndSendSos() throws Exception {
        BleButton button = new BleButton("00:11:22:33:44:55", "PTT-Button");
        AndroidUtil.saveSharedPreferences(host.app, "BlueToothPTTAddress", "00:11:22:33:44:55");
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);

        button.advertise();
        // The button accepts the device the engine is connecting to, so this step only works if
        // the engine picked the saved address on its own after login.
        button.acceptConnection(host.service.getBluetoothEngine().getBluetoothDevice());
        assertTrue(button.subscribed());
        assertEquals(MyBluetoothBLEManager.ConnectSuccess, host.service.getCurrentBluetoothState());

        // Code 1 presses and code 0 releases the PTT, and each is counted once by the server. The
        // release takes effect without an idle in between.
        button.send(1);
        Host.idle(1000);
        assertTrue(host.service.isPTTDown());
        assertEquals(1, Host.server().engine().setting("StartPTT"));
        button.send(0);
        assertFalse(host.service.isPTTDown());
        assertEquals(1, Host.server().engine().setting("EndPTT"));

        // Code 2, then code 3 about 2.5 s later, sends SOS. The success text in the latest dialog
        // shows that it went out.
        button.send(2);
        Host.idle(2500);
        button.send(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.mainView.getString(R.string.sendSOSSuccess), ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
    }

    @Test
    public void aButtonThatReportsNoNameTalks() throws Exception {
        // A null name covers a button whose advertisement carries no name; the saved address alone
        // must still connect it, and its press must still talk.
        BleButton button = new BleButton("00:11:22:33:44:77", null);
        AndroidUtil.saveSharedPreferences(host.app, "BlueToothPTTAddress", "00:11:22:33:44:77");
        host.startService();
        host.launch();
        host.login("1001", "111111");
        Host.idle(1000);

        button.advertise();
        button.acceptConnection(host.service.getBluetoothEngine().getBluetoothDevice());
        button.send(1);
        assertTrue(host.service.isPTTDown());
    }
}
