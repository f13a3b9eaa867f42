/*
 * Schedules the ExitSingleMode alarm that makes the service leave single-call mode after a delay
 * chosen by build variant or device model. Each post cancels the previous alarm first. It
 * schedules a new one only while the service is in single-call mode and the device has a nonzero
 * delay. The PendingIntent is created once and reused.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;
import android.os.Build;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;

public class ExitSingleCallModeManager {
    private final static String TAG = ExitSingleCallModeManager.class.getSimpleName();
    private static ExitSingleCallModeManager instance;
    private PocService service;

    private PendingIntent PendingIntent_exitSingleCallMode;

    private final static int Time_ExitSingleMode = 60000;

    private ExitSingleCallModeManager(PocService service) {
        this.service = service;
    }

    public static ExitSingleCallModeManager getInstance(PocService service) {
        if (instance == null) {
            instance = new ExitSingleCallModeManager(service);
        }

        return instance;
    }

    public void postDelayExitSingleMode() {
        removeExitSingleMode();

        // Returning only after the cancel means that a post made outside single-call mode also
        // clears any exit still pending.
        if (!service.isSingleCallMode()) {
            return;
        }
        int time = 0;
        // The delay is 60000 ms for several variants, 7000 ms for two models and 30000 ms for one
        // more device group. Any other device keeps 0 and gets no alarm.
        if (Config.VersionType == Config.VERSION_V128 || Config.VersionType == Config.VERSION_pmr || Config.VersionType == Config.VERSION_kirisun_T60 || Config.isBeifengDevice() || Config.isT620Version()) {
            time = Time_ExitSingleMode;
        } else if (Build.MODEL.equals("q633") || Build.MODEL.equals("q634")) {
            time = 7000;
        } else if (Config.IsT522ADevice()) {
            time = 30000;
        }

        if (time > 0) {
            if (PendingIntent_exitSingleCallMode == null) {
                PendingIntent_exitSingleCallMode = KeepAliveUtil.getPendingIntent("com.jaltatix.ExitSingleMode", 3);
            }
            KeepAliveUtil.setAlarm(PendingIntent_exitSingleCallMode, time);
        }
    }

    public void removeExitSingleMode() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_exitSingleCallMode);
    }

    class ExitSingleModeCallback implements Runnable {

        @Override
        public void run() {
            service.exitSingleMode();
        }
    }
}
