/*
 * Logs in with a saved account, then turns the network off and has the test server drop the link.
 * The app must show the interrupted status and refuse a PTT press by speaking the same text.
 * Within 4 s it must be back in the Logining state. Once the network returns, it must be online
 * again, in its own status and on the server.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the link drops, talking is refused, and the app is back online once the network is. */
@RunWith(RobolectricTestRunner.class)
public class DropTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void dropsWhenTheLinkIsLostAndLogsInAgainWhenTheNetworkIsBack() throws Exception {
        host.saveAccount("1001", "111111");
        host.startService();
        host.launch();
        Host.idle(1000);
        assertTrue(host.service.isOnLine());

        // The network goes off before the drop, so the dropped state and the login attempts can be
        // observed until it comes back.
        host.setNetwork(false);
        Host.server().dropLink("1001");
        Host.idle(100);
        String interrupted = host.mainView.getString(R.string.InterruptedConnectionToServer);
        assertEquals(PocService.Status_DropLine, PocService.Status_Current);
        assertEquals(interrupted, host.text(R.id.TextView_mainStatus));
        // A PTT tap while dropped is refused aloud with the same text the status line shows.
        press(R.id.Button_mainPtt);
        assertEquals(interrupted, host.spoken().get(host.spoken().size() - 1));
        Host.idle(4000);
        // After 4 s the service is trying to log in again even though the network is still off.
        assertEquals(PocService.Logining, host.service.GetCurrentState());

        host.setNetwork(true);
        Host.idle(3000);
        assertTrue(host.service.isOnLine());
        assertEquals(PocService.Status_OnLine, PocService.Status_Current);
        assertEquals(host.mainView.getString(R.string.mainview_online), host.text(R.id.TextView_mainStatus));
        assertTrue(Host.server().isOnline("1001"));
    }

    /**
     * Sends DOWN and then UP 100 ms later in event time, and idles after each so the main looper
     * runs the touch handlers.
     */
    private void press(int id) {
        long now = SystemClock.uptimeMillis();
        host.view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idle(100);
        host.view(id).dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.idle(100);
    }
}
