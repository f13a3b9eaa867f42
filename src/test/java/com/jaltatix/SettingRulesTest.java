/*
 * Checks when the settings page commits values. A drag on the loudness bar stores nothing on press
 * and stores the value on release. Picking a country in the settings spinner saves it at once, and
 * going back shows the same country selected on the main page's spinner.
 */
package com.jaltatix;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.jaltatix.util.AndroidUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: when the settings page saves, and what follows a saved setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void loudnessIsSavedWhenTheBarIsLetGoAndTheLoginFormFollowsTheAreaPicked() throws Exception {
        host.startService();
        host.launch();
        host.click(R.id.Button_mainSetting);

        SeekBar loudness = (SeekBar) host.view(R.id.SeekBar_loudnessEnhance_simple);
        // x lies 75% of the way along the track, measured between the left and right paddings.
        float x = loudness.getPaddingLeft() + (loudness.getWidth() - loudness.getPaddingLeft() - loudness.getPaddingRight()) * 0.75f;
        touch(loudness, MotionEvent.ACTION_DOWN, x);
        // The press alone saves nothing; the value is stored only on release.
        assertEquals(0, (int) AndroidUtil.loadSharedPreferences(host.app, "LoudnessEnhance", 0));
        touch(loudness, MotionEvent.ACTION_UP, x);
        // Releasing at this x stores 15.
        assertEquals(15, (int) AndroidUtil.loadSharedPreferences(host.app, "LoudnessEnhance", 0));

        ((Spinner) host.view(R.id.Spinner_country_simple)).setSelection(2);
        // The selection is saved after the idle, without any confirm step.
        Host.idle(100);
        assertEquals(2, (int) AndroidUtil.loadSharedPreferences(host.app, "CountryIndex", 0));
        // Back returns to the main page, whose country spinner follows the saved index 2.
        host.mainView.onBackPressed();
        Host.idle(100);
        assertEquals(2, ((Spinner) host.view(R.id.Spinner_mainCountry)).getSelectedItemPosition());
    }

    private static void touch(SeekBar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // y is the middle of the bar, so the touch lands on the track.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        // The event is recycled after dispatch and not touched again.
        event.recycle();
        Host.idle(100);
    }
}
