/*
 * Keeps the push-to-talk service alive by running a repeating wake-up alarm and by routing a set
 * of app-private broadcasts to the PocService. init must run first. It stores the service, gets
 * the AlarmManager, registers one receiver for screen and custom actions behind a broadcast
 * permission, and arms the first wake-up. Each wake-up broadcast switches between holding the CPU
 * and sending a heartbeat, then re-arms the same PendingIntent, so the static fields carry state
 * across the whole cycle. Other actions are scheduled with getPendingIntent and setAlarm, and the
 * receiver handles them by calling into the service.
 */
package com.jaltatix;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.JTKDAlarmManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class KeepAliveUtil {
    /**
     * Each request code is paired with the matching Action_ constant in getPendingIntent. With
     * FLAG_UPDATE_CURRENT, the same code and action give back the same PendingIntent, which lets
     * setAlarm cancel and replace an earlier alarm for that action.
     */
    public static final int RequestCode_WakeUp = 0;
    public static final int RequestCode_ExitSingleCall = 1;
    public static final int RequestCode_EnterFirstGroup = 2;
    public static final int RequestCode_ExitSingleCallMode = 3;
    public static final int RequestCode_JTKDAlarm = 4;
    public static final int RequestCode_RequestLocationUpdates = 5;
    public static final int RequestCode_StopPrivateCallWarn = 6;

    /**
     * The receiver matches these strings with equals, so senders must use exactly these constants.
     */
    public static final String Action_WakeUp = "com.jaltatix.wakeup";
    public static final String Action_ExitSingleCall = "com.jaltatix.ExitSingleCall";
    public static final String Action_EnterFirstGroup = "com.jaltatix.ExitGroup";
    public static final String Action_ExitSingleCallMode = "com.jaltatix.ExitSingleMode";
    public static final String Action_JTKDAlarm = "com.jaltatix.JTKDAlarm";
    public static final String Action_RequestLocationUpdates = "com.jaltatix.RequestLocationUpdates";
    public static final String Action_StopPrivateCallWarn = "com.jaltatix.PlayPrivateCallAlarm";

    /**
     * Extra seconds that getSleepTimeInterval adds to the service sleep time in power-saving mode.
     * For example, a sleep time of 30 gives (30 + 10) * 1000 = 40000 ms.
     */
    public final static int Time_WakeUp = 10;

    private static final String TAG = KeepAliveUtil.class.getSimpleName();
    private static PocService service;
    private static AlarmManager alarmManager;
    private static BroadcastReceiver receiver;
    private static PendingIntent PendingIntent_WakeUp;
    /**
     * Wall-clock time in ms of the last wake-up, used only to log the interval. It starts at 0, so
     * the first logged interval is the time since the epoch.
     */
    private static long lastWakeUpTime;

    public static void init(PocService service) {
        KeepAliveUtil.service = service;
        alarmManager = (AlarmManager) KeepAliveUtil.service.getSystemService(Context.ALARM_SERVICE);
        receiver = new KeepAliveBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Action_WakeUp);
        filter.addAction(Action_ExitSingleCall);
        filter.addAction(Action_EnterFirstGroup);
        filter.addAction(Action_ExitSingleCallMode);
        filter.addAction(Action_JTKDAlarm);
        filter.addAction(Action_RequestLocationUpdates);
        filter.addAction(Action_StopPrivateCallWarn);
        // Because the receiver is registered with Constant.BroadcastPermission, it only receives
        // broadcasts from senders that hold that permission.
        KeepAliveUtil.service.registerReceiver(receiver, filter, Constant.BroadcastPermission, null);
        PendingIntent_WakeUp = getPendingIntent(Action_WakeUp, RequestCode_WakeUp);
        // The first wake-up waits the service sleep time plus Time_WakeUp seconds when power
        // saving applies.
        int time = getSleepTimeInterval(Time_WakeUp);
        Log.e(TAG, "SleepTimeInterval:" + time);
        setAlarm(PendingIntent_WakeUp, time);
    }

    /**
     * Set to true after a wake-up that took the CPU and sent a heartbeat, and cleared on the next
     * wake-up that finds the CPU held. It starts as true, so the first wake-up that finds the CPU
     * held does not send an extra heartbeat.
     */
    private static boolean hasSendHeart = true;

    /**
     * Runs on the main thread for every action added to the filter in init, and hands each custom
     * action to one service method.
     */
    static class KeepAliveBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            Log.e(TAG, "receive:" + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)
                    || Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen state changes need no handling here.
            } else if (Action_WakeUp.equals(action)) {
                // Measured only for the log; the schedule does not depend on it.
                long wakeUpTimeInterval = System.currentTimeMillis()
                        - lastWakeUpTime;
                Log.e(TAG, "wakeUpTimeInterval:" + wakeUpTimeInterval);
                lastWakeUpTime = System.currentTimeMillis();
                try {
                    int time = 0;
                    // Two-phase cycle. If the CPU is not held, take it, send a heartbeat, set
                    // hasSendHeart and re-arm in 10 s. On the next wake-up the CPU is held, so
                    // release it if the service allows, then re-arm with getSleepTimeInterval(0)
                    // and clear the flag. If a later wake-up finds the CPU held and the flag
                    // already cleared, it sends the heartbeat itself and waits the longer
                    // interval.
                    boolean isHeld = AndroidUtil.isHeldCPU();
                    Log.e(TAG, "CPU isHeld:" + isHeld);
                    if (isHeld) {
                        Log.e(TAG, "releaseCPU");
                        // The CPU is released only when the service agrees, but the heartbeat and
                        // re-arm steps below run either way.
                        boolean can = service.canReleaseCpu();
                        Log.e(TAG, "canReleaseCpu:" + can);
                        if (can) {
                            AndroidUtil.releaseCPU();
                        }
                        if (!hasSendHeart) {
                            SendHeart();
                            time = getSleepTimeInterval(Time_WakeUp);
                        } else {
                            time = getSleepTimeInterval(0);
                        }
                        hasSendHeart = false;
                    } else {
                        // A fixed 10 s, whatever the power settings, so the held CPU is checked
                        // again soon.
                        time = 1000 * 10;
                        Log.e(TAG, "keepCPU");
                        AndroidUtil.keepCPU(service.getApplicationContext());
                        SendHeart();
                        hasSendHeart = true;
                    }
                    // The same PendingIntent is re-armed each time, and setAlarm cancels the old
                    // one first, so only one wake-up is ever pending.
                    setAlarm(PendingIntent_WakeUp, time);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:" + e.getMessage());
                }
            } else if (Action_ExitSingleCall.equals(action)) {
                service.LeaveTmpGroup();
            } else if (Action_EnterFirstGroup.equals(action)) {
                service.EnterFirstGroup();
            } else if (Action_ExitSingleCallMode.equals(action)) {
                service.exitSingleMode();
            } else if (Action_JTKDAlarm.equals(action)) {
                JTKDAlarmManager.getInstance(service).sendAlarm();
            } else if (Action_RequestLocationUpdates.equals(action)) {
                service.requestLocationUpdates();
            } else if (Action_StopPrivateCallWarn.equals(action)) {
                service.stopPrivateCallWarn();
            }
        }
    }

    public static void SendHeart() {
        Log.e(TAG, "SendHeart");
        service.SendHeart();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setAlarm(PendingIntent sender, int delay) {
        if (alarmManager != null && sender != null) {
            // Cancelling first drops any earlier alarm for the same PendingIntent before the new
            // time is set.
            cancelPendingIntent(sender);
            if (Config.VersionType == Config.VERSION_nanfeng) {
                alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay, 100, sender);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + delay, sender);
                else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + delay, sender);
                else
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + delay, sender);
            }
            Log.e(TAG, "setAlarm：" + sender);
        }
    }

    /**
     * Needs the service context stored by init. Returns null when creation fails, and setAlarm
     * ignores a null sender.
     */
    public static PendingIntent getPendingIntent(String action, int requestCode) {
        Log.e(TAG, "getPendingIntent：" + action);
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            return PendingIntent.getBroadcast(service, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            Log.e(TAG, "Exception：" + e.getMessage());
        }
        return null;
    }

    public static void cancelPendingIntent(PendingIntent sender) {
        try {
            if (alarmManager != null && sender != null)
                alarmManager.cancel(sender);
        } catch (Exception e) {
            Log.e(TAG, "Exception：" + e.getMessage());
        }
    }

    /**
     * Returns ms. The default is Config.HeartTime_Short seconds. When SavePower is on or
     * SavePowerLevel is 0, it instead uses the service sleep time plus time; for example, a sleep
     * time of 50 and time 10 give 60000.
     */
    public static int getSleepTimeInterval(int time) {
        int value = Config.HeartTime_Short * 1000;
        boolean savePower = AndroidUtil.loadSharedPreferences(service,
                "SavePower", Constant.getDefaultSavePower());
        int savePowerLevel = AndroidUtil.loadSharedPreferences(service,
                "SavePowerLevel", Constant.getDefaultSavePowerLevel());
        if (savePower || savePowerLevel == 0) {
            value = (service.getSleepTime() + time) * 1000;
        }
        Log.e(TAG, "getSleepTimeInterval:" + value);
        return value;
    }
}
