/*
 * Turns device and session status into spoken announcements. Each voiceX method builds a text from
 * PocService getters and string resources, then passes it through the voice overloads. Those
 * overloads fill in defaults and end in the five-argument voice, which applies the mute rules
 * before calling service.TTSSpeak. The single instance keeps the service given on the first
 * getInstance call. The time of the last low-battery warning is the only state that changes, and
 * it throttles voiceLowBattery. voiceInfo reads an Intent's extras and runs several announcements
 * in a fixed order, and only the first of them may interrupt.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class VoiceBroadcastManager {
    private static final String TAG = VoiceBroadcastManager.class.getSimpleName();
    private static VoiceBroadcastManager instance = null;
    private PocService service;

    /**
     * Epoch milliseconds of the last spoken low-battery warning. It starts at 0, so on the first
     * check deltaTime equals the current epoch time and the interval test passes.
     */
    private long lastTimeVoiceLowPower;

    private VoiceBroadcastManager(PocService service) {
        this.service = service;
    }

    /**
     * The service argument is only used when no instance exists yet. Later calls return the first
     * instance and ignore the service they pass.
     */
    public static VoiceBroadcastManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoiceBroadcastManager(service);
        }
        return instance;
    }

    /**
     * The shorter overloads default pauseBluetooth to true, needVoice to true and
     * needVoiceBroadcastChart to false, so by default the VoiceBroadcast preference applies.
     */
    public void voice(String str, boolean isInterrupt) {
        voice(str, isInterrupt, true, true);
    }

    public void voice(String str, boolean isInterrupt, boolean pauseBluetooth) {
        voice(str, isInterrupt, pauseBluetooth, true);
    }

    public void voice(String str, boolean isInterrupt, boolean pauseBluetooth, boolean needVoice) {
        voice(str, isInterrupt, pauseBluetooth, needVoice, false);
    }

    public void voice(String str, boolean isInterrupt, boolean pauseBluetooth, boolean needVoice, boolean needVoiceBroadcastChart) {
        // This version type silences every announcement, even calls that pass needVoice false.
        if (Config.VersionType == Config.VERSION_GroupCall_LimitVoice) {
            return;
        }

        // when needVoice is set, the user's voice broadcast setting decides
        boolean needPlay = false;
        if (needVoice) {
            // The stored preference is used as it is. When nothing is stored,
            // Constant.getDefaultVoiceBroadcast() decides.
            needPlay = AndroidUtil.loadSharedPreferences(service, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
        } else {
            // needVoice false skips the preference lookup, so the text is spoken even when the
            // user turned broadcasting off.
            needPlay = true;
        }
        if (needPlay) {
            service.TTSSpeak(str, isInterrupt, pauseBluetooth, needVoiceBroadcastChart);
        }
    }

    public void voiceBattery(boolean isInterrupt) {
        voiceBattery(isInterrupt, true);
    }

    public void voiceBattery(boolean isInterrupt, boolean needVoice) {
        // A negative percentage produces no announcement. For 57 the text is the battery string
        // followed by ",57%".
        if (service.getCurrentPowerPercent() >= 0)
            voice(service.getString(R.string.battery) + "," + service.getCurrentPowerPercent() + "%", isInterrupt, true, needVoice);
    }

    public void voiceNameAndGroup(boolean isInterrupt) {

        // State 2 is the only one that reads out user and group names. Every other state speaks
        // the nowIsNotLogged string instead.
        if (service.GetCurrentState() == 2) {
            String name = AndroidUtil.getZhName(service.GetSelfName());
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.currentUser) + ":" + name + "," + service.getString(R.string.notInGroup), isInterrupt);
            } else {
                String groupName = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.currentUser) + ":" + name + "," + service.getString(R.string.currentGroup) + groupName, isInterrupt);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isInterrupt);
        }
    }

    public void voiceGpsState(boolean isInterrupt) {
        if (service.needLocation() == false) {
            voice("GPS" + service.getString(R.string.noPrivilege), isInterrupt);
            return;
        }
        // The fix counts as current when it is under 600000 ms (10 minutes) old. A fix from 9
        // minutes ago reports success, and one from 11 minutes ago reports failure.
        if (System.currentTimeMillis() - service.getLastGpsTime() < 10 * 60 * 1000) {
            voice("GPS " + service.getString(R.string.positioningSuccess), isInterrupt);
        } else {
            voice("GPS " + service.getString(R.string.positioningFailed), isInterrupt);
        }
    }


    public void voiceLowBattery() {
        // The warning is only spoken on these boards and version types. On all others the method
        // does nothing.
        if (Build.BOARD.equals("DJ033") || Config.IsT522ADevice() ||
                Config.VersionType == Config.VERSION_nanfeng || Build.BOARD.equals("DJ068")) {
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - lastTimeVoiceLowPower;
            // Three checks must all pass: a known percentage (not negative), a level at or below
            // Config.getLowBattery(), and enough time since the last warning. Example: with a
            // threshold of 15, 12% is spoken, and a second call before the interval has passed
            // stays silent.
            if (service.getCurrentPowerPercent() >= 0 && service.getCurrentPowerPercent() <= Config.getLowBattery() && deltaTime >= Config.getVoiceLowBatteryIntervalTime()) {
                // The timestamp is stored before speaking, so repeated calls inside the interval
                // stay silent whether or not TTS played.
                lastTimeVoiceLowPower = System.currentTimeMillis();
                voice(service.getString(R.string.pleaseCharge), true);
            }
        }
    }

    public void voiceGroup(boolean isInterrupt) {
        voiceGroup(isInterrupt, true);
    }

    public void voiceGroup(boolean isInterrupt, boolean needVoice) {
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup), isInterrupt, true, needVoice);
            } else {
                String currentGroupName = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.currentGroup) + ":" + currentGroupName, isInterrupt, true, needVoice);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isInterrupt, true, needVoice);
        }
    }

    public void voiceName(boolean isInterrupt) {
        voiceName(isInterrupt, true);
    }

    public void voiceName(boolean isInterrupt, boolean needVoice) {
        if (service.GetCurrentState() == 2) {
            String name = AndroidUtil.getZhName(service.GetSelfName());
            voice(service.getString(R.string.currentUser) + ":" + name, isInterrupt, true, needVoice);
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isInterrupt, true, needVoice);
        }
    }

    public void voiceVolume(boolean isInterrupt) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The value read is the raw stream volume index of the configured stream type, not a
        // percentage.
        int volume = audioManager.getStreamVolume(Config.getDefaultStreamType());
        voice(service.getString(R.string.Volume) + " " + volume, isInterrupt);
    }


    public void voiceTime(boolean isInterrupt) {
        // The time is taken in the fixed GMT+08:00 zone, whatever the device's own zone is.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // The month is zero-based in Calendar, hence the +1. Minutes are not zero-padded, so 5
        // March 14:07 becomes "3月5号14点7分".
        String nowTime = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "号" + cal.get(Calendar.HOUR_OF_DAY) + "点" + cal.get(Calendar.MINUTE) + "分";
        voice(service.getString(R.string.currentTime) + ":" + nowTime, isInterrupt);
    }

    public void voiceInfo(Intent intent) {
        // With no "interrupt" extra the first announced item interrupts current speech.
        boolean isInterrupt = intent.getBooleanExtra("interrupt", true);
        // only the first announced item may interrupt
        int count = 0;
        if (intent.hasExtra("user")) {
            if (isInterrupt) {
                voiceName(true);
            } else {
                voiceName(false);
            }
            count++;
        }
        if (intent.hasExtra("group")) {
            if (count == 0 && isInterrupt) {
                voiceGroup(true);
            } else {
                voiceGroup(false);
            }
            count++;
        }
        // count is raised even when voiceBattery says nothing because the percentage is negative. A
        // later item then does not interrupt.
        if (intent.hasExtra("batery")) {
            if (count == 0 && isInterrupt) {
                voiceBattery(true);
            } else {
                voiceBattery(false);
            }
            count++;
        }
        if (intent.hasExtra("volume")) {
            if (count == 0 && isInterrupt) {
                voiceVolume(true);
            } else {
                voiceVolume(false);
            }
            count++;
        }
        if (intent.hasExtra("time")) {
            if (count == 0 && isInterrupt) {
                voiceTime(true);
            } else {
                voiceTime(false);
            }
            count++;
        }

        // Free text is always announced last. It interrupts only when no earlier extra was
        // present.
        if (intent.hasExtra("voicestr")) {
            String voice = intent.getStringExtra("voicestr");
            if (count == 0 && isInterrupt) {
                voice(voice, true);
            } else {
                voice(voice, false);
            }
        }
    }

    public void voiceAlreadyInTheGroup(boolean isInterrupt) {
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup), isInterrupt);
            } else {
                String groupName = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.AlreadyInTheGroup) + ":" + groupName, isInterrupt);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isInterrupt);
        }
    }

    public void voiceSignalLevel(boolean isInterrupt) {
        voiceSignalLevel(isInterrupt, true);
    }

    public void voiceSignalLevel(boolean isInterrupt, boolean needVoice) {
        voice(service.getString(R.string.SignalLevel) + "," + service.getCurrentSignalLevel(), isInterrupt, true, needVoice);
    }
}
