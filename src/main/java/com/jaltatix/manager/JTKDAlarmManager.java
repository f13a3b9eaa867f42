/*
 * Runs a repeating safety-protection alarm through a KeepAliveUtil pending intent. startJTKDAlarm
 * announces the start, schedules the first alarm with no delay and sets the float-window icon.
 * Each sendAlarm call messages every user id stored under PromptedUser and schedules the next
 * alarm. After the eighth call, endJTKDAlarm cancels the intent and resets the icon. isAlarming
 * tracks whether the cycle is running.
 */
package com.jaltatix.manager;

import android.app.PendingIntent;
import android.text.TextUtils;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.text.SimpleDateFormat;

public class JTKDAlarmManager {

    private static JTKDAlarmManager instance;
    private static final String TAG = JTKDAlarmManager.class.getSimpleName();
    private boolean isAlarming = false;
    private PocService service;
    private PendingIntent PendingIntent_JTKDAlarm;
    /**
     * Count of sendAlarm calls since the last startAlarm.
     */
    private int times = 0;

    public static JTKDAlarmManager getInstance(PocService pocService) {
        if (instance == null) {
            instance = new JTKDAlarmManager(pocService);
        }
        return instance;
    }

    private JTKDAlarmManager(PocService pocService) {
        service = pocService;
        PendingIntent_JTKDAlarm = KeepAliveUtil.getPendingIntent("com.jaltatix.JTKDAlarm", 4);
    }

    public void startAlarm() {
        times = 0;
        isAlarming = true;
        KeepAliveUtil.setAlarm(PendingIntent_JTKDAlarm, 0);
        Log.i(TAG, "startAlarm:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
    }

    public void stopAlarm() {
        Log.i(TAG, "stopAlarm");
        KeepAliveUtil.cancelPendingIntent(PendingIntent_JTKDAlarm);
        isAlarming = false;
    }

    public void sendAlarm() {
        String selectedIdsStr = AndroidUtil.loadSharedPreferences(service, "PromptedUser", null);
        Log.i(TAG, "selectedIdsStr:" + selectedIdsStr);
        if (!TextUtils.isEmpty(selectedIdsStr)) {
            String[] selectedIdsStrs = selectedIdsStr.split(",");
            for (int i = 0; i < selectedIdsStrs.length; i++) {
                try {
                    // A bad id is skipped on its own; for 12,abc,34 the message goes to 12 and 34.
                    long selectedId = Long.parseLong(selectedIdsStrs[i]);
                    Log.i(TAG, "alarm:" + selectedId);
                    service.SendUserMsgEx(selectedId, -1, "JTKD:ALARM");
                } catch (Exception e) {
                    Log.i(TAG, "alarm:" + e.getMessage());
                }
            }
        }
        times++;
        Log.i(TAG, "times:" + times);
        // After call 1 or 2 the next alarm is set 180000 ms (3 min) ahead, after calls 3 to 7 it
        // is set 5 min ahead, and call 8 ends the cycle.
        if (times < 8) {
            int delay = 180000;
            if (times >= 3) {
                delay = 5 * 60000;
            }
            KeepAliveUtil.setAlarm(PendingIntent_JTKDAlarm, delay);
            Log.i(TAG, "alarm:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        } else {
            Log.i(TAG, "endJTKDAlarm");
            endJTKDAlarm();
        }
    }

    public boolean isAlarming() {
        return isAlarming;
    }

    public void setAlarming(boolean alarming) {
        isAlarming = alarming;
    }

    /**
     * Announces by voice an alarm received from another user and plays a sound; it leaves the
     * local schedule untouched.
     */
    public void receiveJTKDAlarm(String message) {
        Log.i(TAG, "JTKDAlarm:" + message);
        service.voice(message + " " + service.getString(R.string.SafetyProtectionBegins), true);
        service.getSoundPlayManager().play(6, 7);
    }

    public void startJTKDAlarm() {
        service.voice(service.getString(R.string.SafetyProtectionBegins), true);
        startAlarm();
        service.getFloatWindowManager().setJTKDAlarmViewIcon(AndroidUtil.getDrawableResourceId("safetyprotection_start"));
    }

    public void endJTKDAlarm() {
        stopAlarm();
        service.getFloatWindowManager().setJTKDAlarmViewIcon(AndroidUtil.getDrawableResourceId("safetyprotection_stop"));
    }
}
