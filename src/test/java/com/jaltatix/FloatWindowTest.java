/*
 * With draw-over permission granted, the settings switches add and remove the SOS and
 * network-speed windows. A drag moves the SOS window, and its place is saved and restored. The PTT
 * window drives the engine's StartPTT and EndPTT, and a talker report shows a note window. Views
 * are found in the shadow window manager's list by class, and touches are hand-built MotionEvents
 * dispatched straight to the view.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.view.MicrophoneView;
import com.jaltatix.view.NetworkSpeedView;
import com.jaltatix.view.SOSView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 20: the floating windows (PTT button, SOS button, network speed, speaker note). */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void floatingViewsShowWhenAskedKeepTheirPlaceAndTalk() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AndroidUtil.saveSharedPreferences(host.app, "DisplayMicrophone", true);
        host.startService();
        host.launch();
        host.click(R.id.Button_mainSetting);
        host.click(R.id.Switch_displaySOS);
        host.click(R.id.Switch_showNetworkSpeed);
        // Received bytes rise from 10240 to 30720 during one second of host time, a difference of
        // 20480 bytes, which the view shows as ↓20.0.
        ShadowTrafficStats.setTotalRxBytes(10 * 1024);
        Host.idle(1000);
        ShadowTrafficStats.setTotalRxBytes(30 * 1024);
        Host.idle(1000);
        assertTrue(((TextView) floating(NetworkSpeedView.class)).getText().toString().contains("↓20.0"));

        View sos = floating(SOSView.class);
        // Moves the view 100 left and 200 down from a touch at (300, 300).
        drag(sos, -100, 200);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) sos.getLayoutParams();
        // The stored LastSOSY must equal the window's new y; the -1 default would fail the match
        // if nothing had been saved.
        assertEquals(moved.y, (int) AndroidUtil.loadSharedPreferences(host.app, "LastSOSY", -1));
        host.click(R.id.Switch_displaySOS);
        assertNull(floating(SOSView.class));
        // Re-enabling the SOS window must place it at the saved x and y, not at a default place.
        host.click(R.id.Switch_displaySOS);
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) floating(SOSView.class).getLayoutParams();
        assertEquals(moved.x, shown.x);
        assertEquals(moved.y, shown.y);

        // The app goes to the background and logs in there: the PTT button floats.
        host.activityController.pause().stop().destroy();
        host.app.sendBroadcast(new Intent("com.jaltatix.login").putExtra("account", "1001").putExtra("password", "111111"));
        Host.idle(1000);
        View mic = floating(MicrophoneView.class);
        // The button is held for one second of host time before the engine's StartPTT value is
        // read.
        touch(mic, MotionEvent.ACTION_DOWN, 0, 0);
        Host.idle(1000);
        assertEquals(1, Host.server().engine().setting("StartPTT"));
        touch(mic, MotionEvent.ACTION_UP, 0, 0);
        Host.idle(100);
        assertEquals(1, Host.server().engine().setting("EndPTT"));

        // The engine reports that Bob has the floor.
        PocEngine.SetTalker(1002, "Bob", false);
        Host.idle(100);
        // Passing null selects the view that holds R.id.textNote.
        View note = floating(null);
        assertNotNull(note);
        assertEquals("Bob " + host.app.getString(R.string.speaking), ((TextView) note.findViewById(R.id.textNote)).getText().toString());
    }

    /** The floating view of that class, or (for null) the speaker note; null if none is shown. */
    private View floating(Class<?> type) {
        // Scans every view the shadow window manager holds and returns the first that matches.
        ShadowWindowManagerImpl windowManager = Shadow.extract(host.app.getSystemService(WindowManager.class));
        for (View view : windowManager.getViews()) {
            // With no type, a view matches when its tree contains textNote; otherwise, the view
            // itself must be an instance of the class.
            if (type == null ? view.findViewById(R.id.textNote) != null : type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Sends one full gesture: down at (300, 300), then move and up at the offset point, so the
     * view sees a complete drag.
     */
    private static void drag(View view, int dx, int dy) {
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy);
        touch(view, MotionEvent.ACTION_UP, 300 + dx, 300 + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        // Event times come from the host's uptime clock, which Host.idle advances.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Each obtained event is recycled after dispatch, so none is reused while still held.
        event.recycle();
    }
}
