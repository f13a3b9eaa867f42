package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Rings when someone else pulls this device into a private call (temporary group), on builds that
 * have the private-call alarm and while its setting is on. The ring loops until this side talks,
 * the call ends, PTT is pressed, or Time_PrivateCallWarn has passed (an alarm, so it also ends
 * while the CPU sleeps).
 */
public class PrivateCallAlarmManager {
    private static final String TAG = PrivateCallAlarmManager.class.getSimpleName();
    private static final int Time_PrivateCallWarn = 30000;
    private static final int Sound_PrivateCallAlarm = 6;
    private static PrivateCallAlarmManager instance;
    private PocService service;
    private boolean isPlaying = false;

    private PendingIntent PendingIntent_stopPrivateCallWarn;

    private PrivateCallAlarmManager(PocService service) {
        this.service = service;
    }

    public static PrivateCallAlarmManager getInstance(PocService service) {
        if (instance == null) {
            instance = new PrivateCallAlarmManager(service);
        }
        return instance;
    }

    /**
     * A temporary group has begun. Only a call that another user started rings.
     */
    public void notifyHasTmpGroup() {
        if (!Config.enablePrivateCallAlarm()) {
            return;
        }
        boolean enable = AndroidUtil.loadSharedPreferences(service, Constant.PrivateCallAlarm, true);
        if (enable && service.GetActiveGroupId() != service.GetId()) {
            playPrivateCallAlarm();
        }
    }

    public void notifyLeaveTmpGroup() {
        stopPrivateCallWarn();
    }

    public void playPrivateCallAlarm() {
        Log.i(TAG, "playPrivateCallAlarm");
        isPlaying = true;
        service.loopPlayVoice(Sound_PrivateCallAlarm, Constant.PrivateCallAlarm, true);
        if (PendingIntent_stopPrivateCallWarn == null) {
            PendingIntent_stopPrivateCallWarn = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_StopPrivateCallWarn,
                    KeepAliveUtil.RequestCode_StopPrivateCallWarn);
        }
        KeepAliveUtil.setAlarm(PendingIntent_stopPrivateCallWarn, Time_PrivateCallWarn);
    }

    /**
     * This side has answered by talking.
     */
    public void cancelPrivateCallAlarm() {
        stopPrivateCallWarn();
    }

    public void stopPrivateCallWarn() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_stopPrivateCallWarn);
        if (isPlaying) {
            Log.i(TAG, "stopPrivateCallWarn");
            isPlaying = false;
            service.stopLoopPlay(Sound_PrivateCallAlarm, Constant.PrivateCallAlarm);
        }
    }
}
