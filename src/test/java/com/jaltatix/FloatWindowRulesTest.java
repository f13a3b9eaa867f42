/*
 * Turns on all three floating-view preferences but never grants the draw-over permission that
 * FloatWindowTest grants through ShadowSettings.setCanDrawOverlays. It then starts the service,
 * destroys the activity so the app is in the background, logs in by broadcast and reports a
 * talker. The shadow window manager must end with no views added.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Job 20: nothing floats over other apps without the permission to draw over them. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void withoutOverlayPermissionNothingFloats() throws Exception {
        AndroidUtil.saveSharedPreferences(host.app, "DisplayMicrophone", true);
        AndroidUtil.saveSharedPreferences(host.app, "DisplaySOS", true);
        AndroidUtil.saveSharedPreferences(host.app, "ShowNetworkSpeed", true);
        host.startService();
        host.launch();
        host.activityController.pause().stop().destroy();
        host.app.sendBroadcast(new Intent("com.jaltatix.login").putExtra("account", "1001").putExtra("password", "111111"));
        Host.idle(1000);
        PocEngine.SetTalker(1002, "Bob", false);
        Host.idle(100);

        // Being online proves the login and talker steps ran, so an empty window list is not
        // caused by a failed login.
        assertTrue(host.service.isOnLine());
        ShadowWindowManagerImpl windowManager = Shadow.extract(host.app.getSystemService(WindowManager.class));
        List<View> windows = windowManager.getViews();
        // The list's text as the failure message names any view that did appear.
        assertEquals(windows.toString(), 0, windows.size());
    }
}
