/*
 * Checks the conditions a login depends on. With no account, pressing PTT speaks and shows
 * NoAccount. Picking the IP server with an empty address fails before any URL or account is set.
 * An address nothing answers leaves the service in Logining. A set.account broadcast while online
 * replaces the logged-in account. Each test works only through the Host rule's service, main
 * screen and test server.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules logging in rests on: the mistakes the app checks, an unreachable server, a changed account. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void mistakesSendNothingAndAnOutsideServerIsNeverReached() throws Exception {
        host.startService();
        host.launch();
        // A bare ACTION_DOWN at (0,0), with equal down and event times, is dispatched straight to
        // the PTT button, as a finger press would be.
        long now = SystemClock.uptimeMillis();
        host.view(R.id.Button_mainPtt).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idle(100);
        String noAccount = host.mainView.getString(R.string.NoAccount);
        assertTrue(host.spoken().contains(noAccount));
        assertTrue(host.text(R.id.TextView_mainStatus).endsWith(noAccount));

        host.click(R.id.RadioButton_mainIp);
        host.login("1001", "111111");
        Host.idle(1000);
        // The expected text is taken from the service's own string table, so the assertion follows
        // whatever that entry holds.
        String noServer = host.service.getPocStrings()[46];
        assertEquals(host.mainView.getString(R.string.offline) + ":" + noServer, host.text(R.id.TextView_mainStatus));
        assertTrue(host.spoken().contains(noServer));
        assertEquals("", host.service.GetUrl());
        assertEquals("", host.service.GetAccount());
        assertEquals(PocService.OffLine, host.service.GetCurrentState());

        host.type(R.id.EditText_mainIp, "203.0.113.7");
        host.click(R.id.Button_mainLogin);
        Host.idle(5000);
        assertEquals("http://203.0.113.7:29999/", host.service.GetUrl());
        assertEquals(PocService.Logining, host.service.GetCurrentState());
        assertEquals(host.mainView.getString(R.string.InterruptedConnectionToServer), host.text(R.id.TextView_mainStatus));
        // The login never reached the test server, so account 1001 stays offline there.
        assertFalse(Host.server().isOnline("1001"));
    }

    @Test
    public void aNewAccountWhileOnlineLogsOutAndInAgainWithIt() throws Exception {
        // The account is saved before the service starts, and the service logs in on its own
        // without the main screen being launched.
        host.saveAccount("1001", "111111");
        host.startService();
        Host.idle(1000);
        assertEquals("Alice", host.service.GetSelfName());

        host.app.sendBroadcast(new Intent("com.jaltatix.set.account").putExtra("account", "1002").putExtra("password", "222222"));
        // Four seconds covers logging out of 1001 and logging in again as 1002.
        Host.idle(4000);
        assertTrue(host.service.isOnLine());
        assertEquals("Bob", host.service.GetSelfName());
        assertTrue(Host.server().isOnline("1002"));
        assertFalse(Host.server().isOnline("1001"));
    }
}
