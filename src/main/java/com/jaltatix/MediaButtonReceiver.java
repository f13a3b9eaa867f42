package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.util.Log;

/**
 * Receives MEDIA_BUTTON events once PocService has registered this receiver with the
 * AudioManager. The headset button (hook or play/pause) works as the PTT key: pressing starts
 * talking and releasing ends it.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    private static final String TAG = MediaButtonReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            return;
        }
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        Log.i(TAG, "keyCode:" + keyCode + ",action:" + action + ",repeat:" + keyEvent.getRepeatCount());
        if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            return;
        }
        PocService service = PocService.Self;
        if (service == null) {
            return;
        }
        if (action == KeyEvent.ACTION_DOWN) {
            // A held button repeats its down event. Only the first one starts PTT.
            if (keyEvent.getRepeatCount() == 0) {
                service.OnStartPtt();
            }
        } else if (action == KeyEvent.ACTION_UP) {
            service.OnEndPtt();
        }
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
