/*
 * Checks the start sequence through the Host rule. It first checks the application object and its
 * saved login mode. It then checks that the service runs in the foreground, with the engine
 * started and a heartbeat setting on the test server. Finally MainView is launched, is held by the
 * service, and shows a non-empty main status line.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.jaltatix.shadows.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void appStartsServiceInForegroundAndMainScreenAfterSplash() throws Exception {
        assertTrue(host.app instanceof MyApplication);
        // The stored LoginMode must read 1; the 0 passed in is only the default returned when
        // nothing was saved.
        assertEquals(1, (int) AndroidUtil.loadSharedPreferences(host.app, "LoginMode", 0));

        PocService service = host.startService();
        assertSame(service, PocService.Self);
        // The service must have gone to the foreground with notification id 1 and a notification
        // actually set.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(ShadowPocEngine.isRunning());
        assertTrue(service.isTaskRun());
        assertNotNull(Host.server().engine().setting("SetHeartTime"));

        MainView mainView = host.launch();
        // The service keeps a reference to the very MainView that was launched, not a copy.
        assertSame(mainView, service.getMainView());
        TextView status = mainView.getContentView().findViewById(R.id.TextView_mainStatus);
        assertNotNull(status);
        assertTrue(status.isShown());
        assertTrue(status.getText().length() > 0);
    }
}
