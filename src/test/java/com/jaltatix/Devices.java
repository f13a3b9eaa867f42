package com.jaltatix;

import android.app.Activity;
import android.view.KeyEvent;

import org.robolectric.shadows.ShadowBuild;

/**
 * Starts the app as Host does on a given device: the model and board set the way Robolectric
 * sets them, before the start.
 */
final class Devices {
    static Host start(Host host, String model, String board) throws Exception {
        if (model != null) {
            ShadowBuild.setModel(model);
        }
        if (board != null) {
            ShadowBuild.setBoard(board);
        }
        host.startService();
        host.launch();
        return host;
    }

    static void pressKey(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        Host.idle(100);
    }
}
