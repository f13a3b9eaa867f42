package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Takes the user back to the first group after a quiet spell outside it. The wait runs as an
 * alarm, so it also ends while the CPU sleeps; KeepAliveUtil's receiver then calls
 * PocService.EnterFirstGroup, which checks once more that the first group is not the current one.
 */
public class EnterFirstGroupManager {
    private static final String TAG = EnterFirstGroupManager.class.getSimpleName();
    private static final int Time_EnterFirstGroup = 60000;
    private static EnterFirstGroupManager instance;
    private PocService service;

    private PendingIntent PendingIntent_enterFirstGroup;

    private EnterFirstGroupManager(PocService service) {
        this.service = service;
    }

    public static EnterFirstGroupManager getInstance(PocService service) {
        if (instance == null) {
            instance = new EnterFirstGroupManager(service);
        }
        return instance;
    }

    /**
     * Re-arms the alarm, so the wait counts from the last call. Nothing is armed while offline.
     */
    public void postDelayEnterFirstGroup() {
        removeEnterFirstGroup();
        if (service.GetCurrentState() != 2) {
            return;
        }
        Log.i(TAG, "postDelayEnterFirstGroup:" + Time_EnterFirstGroup);
        if (PendingIntent_enterFirstGroup == null) {
            PendingIntent_enterFirstGroup = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_EnterFirstGroup,
                    KeepAliveUtil.RequestCode_EnterFirstGroup);
        }
        KeepAliveUtil.setAlarm(PendingIntent_enterFirstGroup, Time_EnterFirstGroup);
    }

    public void removeEnterFirstGroup() {
        KeepAliveUtil.cancelPendingIntent(PendingIntent_enterFirstGroup);
    }
}
