/*
 * Schedules an alarm that ends a private single call after a delay worked out from a stored
 * preference. One instance keeps a single PendingIntent for the ExitSingleCall action, made on
 * first use and reused. Each post cancels the earlier alarm first, so this class leaves at most
 * one delay pending.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ExitSingleCallManager {
    private static final String TAG = ExitSingleCallManager.class.getSimpleName();
    private static ExitSingleCallManager instance;
    private PocService service;

    private PendingIntent PendingIntent_exitSingleCall;

    private ExitSingleCallManager(PocService service) {
        this.service = service;
    }

    public static ExitSingleCallManager getInstance(PocService service) {
        if (instance == null) {
            instance = new ExitSingleCallManager(service);
        }

        return instance;
    }

    public void postDelayExitSingleCall() {
        removeExitSingleCall();

        // A stored 0 means the configured time is used. Otherwise the value counts 30 s steps, so
        // 2 gives 60000 ms. One build variant shifts this scale: 1 gives 20000 ms and 3 gives
        // 60000 ms.
        int value = AndroidUtil.loadSharedPreferences(service, "AutoExitPrivateCall", Constant.getDefaultAutoExitPrivateCall());
        int time = 0;

        if (value == 0) {
            time = Config.getAutoExitPrivateCallTime();
        } else {
            if (Config.isToooairVersion()) {
                if (value == 1) {
                    time = 20000;
                } else {
                    time = (value - 1) * 30000;
                }
            } else {
                time = value * 30000;
            }
        }

        Log.i("postDelayExitSingleCall", "time:" + time);

        // A time of 0 or less schedules nothing, and the old alarm has already been cancelled
        // above.
        if (time > 0) {
            if (PendingIntent_exitSingleCall == null) {
                PendingIntent_exitSingleCall = KeepAliveUtil.getPendingIntent("com.jaltatix.ExitSingleCall", 1);
            }
            KeepAliveUtil.setAlarm(PendingIntent_exitSingleCall, time);
        }
    }

    public void removeExitSingleCall() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitSingleCall);
    }

}
