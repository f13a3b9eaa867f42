/*
 * Turns telephony callbacks into service actions. Each signal report is reduced to a level from 0
 * to 4, and the status bar is updated only when that level changes. The call state is remembered
 * between reports. Any non-idle state ends local talk and speech, and playback is checked once
 * when a call returns to idle.
 */
package com.jaltatix.listener;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.jaltatix.PocService;
import com.jaltatix.specialview.StatusBarInfo;
import com.jaltatix.util.Log;

/**
 * Signal strength goes to the status bar info (level 0 to 4). A ringing or active phone call
 * ends the user's own talking and stops the spoken prompts; when the call is over, the audio
 * route is checked again.
 */
public class MyPhoneStateListener extends PhoneStateListener {
    private static final String TAG = MyPhoneStateListener.class.getSimpleName();
    /**
     * Single instance. Later getInstance calls return it and ignore their service argument.
     */
    private static MyPhoneStateListener instance;
    private PocService service;
    /**
     * Starts as idle, so an idle report right after registration is not taken for the end of a
     * call.
     */
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    private MyPhoneStateListener(PocService service) {
        this.service = service;
    }

    public static MyPhoneStateListener getInstance(PocService service) {
        if (instance == null) {
            instance = new MyPhoneStateListener(service);
        }
        return instance;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        int level;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            level = signalStrength.getLevel();
        } else {
            // Before API 23 the level is mapped from GSM ASU, where 99 means unknown. For example,
            // asu 10 gives 3, asu 4 gives 1 and asu 2 gives 0.
            int asu = signalStrength.getGsmSignalStrength();
            if (asu <= 2 || asu == 99) {
                level = 0;
            } else if (asu >= 12) {
                level = 4;
            } else if (asu >= 8) {
                level = 3;
            } else if (asu >= 5) {
                level = 2;
            } else {
                level = 1;
            }
        }
        // Comparing with the stored level avoids redrawing the status bar on every report with the
        // same level.
        if (level != StatusBarInfo.getSignalLevel()) {
            Log.i(TAG, "onSignalStrengthsChanged:" + level);
            StatusBarInfo.setSignalLevel(level);
            service.updateSpecialViewStatusBar();
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        Log.i(TAG, "onCallStateChanged:" + state);
        int previousCallState = lastCallState;
        lastCallState = state;
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            // checkPlay runs only on a change from ringing or offhook to idle, not on repeated
            // idle reports.
            if (previousCallState != TelephonyManager.CALL_STATE_IDLE) {
                service.checkPlay();
            }
        } else {
            // Both ringing and offhook end the user's talking, whether a PTT key is held or
            // recording is running.
            if (service.isPTTDown() || PocService.isRecording()) {
                service.OnEndPtt();
            }
            service.TTSStop();
        }
    }
}
