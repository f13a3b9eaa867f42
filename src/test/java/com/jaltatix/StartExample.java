/*
 * Starts the service and launches MainView through Host directly, without the JUnit rule, and
 * asserts nothing. It then walks the window's decor view and prints the app name and the text of
 * each visible TextView, so the start screen can be read in the test output.
 */
package com.jaltatix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the host's part only, then prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.startService();
        MainView mainView = host.launch();
        System.out.println("=== " + mainView.getString(R.string.app_name) + " screen ===");
        print(mainView.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children, so only what the
        // user can see gets printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still print their
            // prompt; views with neither are left out.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
