/*
 * Starts the app as a given small-screen device and checks what MainView's content view shows
 * before login, then whether a MENU key reaches that screen. Devices.start takes either a model
 * name or a board name, with the other argument null. Each test reads that view's TextViews. A key
 * counts as handled when the service has switched into single-call mode.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/**
 * The small-screen devices: MainView shows SpecialViewManager's screen and hands it the keys.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialScreenTest {
    @Rule
    public final Host host = new Host();

    /**
     * Casts whatever the id finds to TextView, so the id must name a TextView on the shown screen;
     * a missing id throws a NullPointerException here.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void teloTE300ShowsGroupLineStatusBarAndActsOnKeyRelease() throws Exception {
        Devices.start(host, "TELO_TE300", null);
        MainView mainView = host.mainView;
        View screen = mainView.getContentView();

        // The group line is the group label, a colon and the not-in-group text, joined with no
        // space between them.
        assertEquals(mainView.getString(R.string.group) + ":" + mainView.getString(R.string.notInGroup), text(screen, R.id.TextView_info1));
        assertEquals(mainView.getString(R.string.nowIsNotLogged), text(screen, R.id.TextView_info2));
        // The clock text is compared with the current wall-clock time in 24-hour HH:mm form.
        assertEquals(new SimpleDateFormat("HH:mm").format(System.currentTimeMillis()), text(screen, R.id.TextView_time));
        assertNotNull(((ImageView) screen.findViewById(R.id.DotImageView_battery)).getDrawable());

        // MENU in the group view enters user selection, on the release only.
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // After the press alone the mode is still off, which shows the screen acts only once the
        // key is released.
        assertFalse(host.service.isSingleCallMode());
        mainView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(host.service.isSingleCallMode());
    }

    @Test
    public void dj050BoardShowsItsScreenAndTakesKeys() throws Exception {
        // Here the model is null and the device is chosen by its board name.
        Devices.start(host, null, "DJ050");
        View screen = host.mainView.getContentView();
        assertEquals(host.mainView.getString(R.string.nowIsNotLogged), text(screen, R.id.TextView_info2));

        // pressKey sends the key through MainView, and it starts user selection here just as on
        // the TE300.
        Devices.pressKey(host.mainView, KeyEvent.KEYCODE_MENU);
        assertTrue(host.service.isSingleCallMode());
    }

    @Test
    public void t620ShowsItsScreenButItsViewGetsNoKeys() throws Exception {
        Devices.start(host, "T620", null);
        View screen = host.mainView.getContentView();
        assertEquals(host.mainView.getString(R.string.nowIsNotLogged), text(screen, R.id.TextView_info2));

        // On the T620 the same key leaves single-call mode off, so its screen is shown but its
        // view is not handed the keys.
        Devices.pressKey(host.mainView, KeyEvent.KEYCODE_MENU);
        assertFalse(host.service.isSingleCallMode());
    }
}
