/*
 * Exercises logging in from the main screen against the test server. A good login fills the
 * status, name, group, spoken greeting, IP, group count and member statuses. A wrong password
 * stays offline, speaks the error and sends the pwderror broadcast. The single login button
 * cancels a pending login, logs in, logs out and logs in again. Finally exit stops the service and
 * kills the process.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.View;

import com.jaltatix.entity.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Job 2: logging in from the main screen, wrong password, cancel, log out, exit. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void logsInWithAccountAndPasswordToTheCountryServer() throws Exception {
        // Marking 1002 online before the login lets its status show in the user list the login
        // fetches.
        Host.server().memberOnline("1002");
        host.startService();
        host.launch();
        host.login("1001", "111111");
        // The status is read before any idling, while the login is still pending.
        assertEquals(host.mainView.getString(R.string.logining), host.text(R.id.TextView_mainStatus));

        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        assertEquals(host.mainView.getString(R.string.mainview_online), host.text(R.id.TextView_mainStatus));
        assertTrue(host.text(R.id.TextView_mainSelfName).contains("Alice"));
        assertTrue(host.text(R.id.TextView_mainGroup).contains("Dispatch"));
        assertEquals(View.GONE, host.view(R.id.LinearLayout_mainLogin).getVisibility());
        assertTrue(host.spoken().contains("Alice " + host.mainView.getString(R.string.loginSuccess)));
        // The test server runs on the local loopback address.
        assertEquals("127.0.0.1", host.service.GetIp());
        assertTrue(Host.server().isOnline("1001"));
        // Bob, marked online beforehand, and Carol, who is not, are expected to carry different
        // status codes.
        assertEquals(3, host.service.GroupCount());
        assertEquals(3, statusOf("Bob"));
        assertEquals(1, statusOf("Carol"));
    }

    private static int statusOf(String name) {
        // The static UserList is scanned and the first user with that name wins; an absent name
        // gives 0, so it fails the assertion rather than throwing.
        for (User user : PocService.UserList) {
            if (user.getName().equals(name)) {
                return user.getStatus();
            }
        }
        return 0;
    }

    @Test
    public void wrongPasswordIsShownSpokenAndBroadcast() throws Exception {
        host.startService();
        host.launch();
        host.login("1002", "999999");
        Host.idle(1000);

        // The expected text comes from the service's string table, and the same text must be shown
        // after "offline:" and spoken.
        String incorrect = host.service.getPocStrings()[1];
        assertEquals(PocService.OffLine, host.service.GetCurrentState());
        assertEquals(host.mainView.getString(R.string.offline) + ":" + incorrect, host.text(R.id.TextView_mainStatus));
        assertTrue(host.spoken().contains(incorrect));
        assertTrue(host.broadcastSent("com.jaltatix.ptt.pwderror"));
        assertFalse(Host.server().isOnline("1002"));
    }

    @Test
    public void cancelsLoginLogsOutAndExits() throws Exception {
        host.startService();
        host.launch();
        host.login("1003", "333333");
        // Clicking the button straight after login, before idling, cancels the pending login.
        host.click(R.id.Button_mainLogin);
        Host.idle(1000);
        assertEquals(PocService.OffLine, host.service.GetCurrentState());
        assertEquals(host.mainView.getString(R.string.mainview_login), host.text(R.id.Button_mainLogin));
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.CancelLogin)));
        assertFalse(Host.server().isOnline("1003"));

        // The button now logs in, and the next click logs out; the logout is given 3 s.
        host.click(R.id.Button_mainLogin);
        Host.idle(1000);
        assertTrue(host.service.isOnLine());
        host.click(R.id.Button_mainLogin);
        Host.idle(3000);
        assertEquals(PocService.OffLine, host.service.GetCurrentState());
        assertTrue(host.spoken().contains(host.mainView.getString(R.string.logouting)));
        assertEquals(host.mainView.getString(R.string.offline) + ":" + host.service.getPocStrings()[14],
                host.text(R.id.TextView_mainStatus));
        assertFalse(Host.server().isOnline("1003"));

        // Logging in again makes exit start from an online state, so the test also checks that
        // exit takes the account off the server.
        host.click(R.id.Button_mainLogin);
        Host.idle(1000);
        host.mainView.exit();
        Host.idle(4000);
        assertTrue(host.mainView.isFinishing());
        assertFalse(Host.server().isOnline("1003"));
        // Exit is expected both to stop the service by itself and to kill the app's own process.
        assertTrue(shadowOf(host.service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
