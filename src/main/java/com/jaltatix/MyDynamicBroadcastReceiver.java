/*
 * Routes each broadcast this receiver gets to the PocService handed to its constructor. onReceive
 * first tests the action against the key-action sets in a fixed order, so an action listed in more
 * than one set is handled by the first set tested. Anything not in a set goes to
 * handleSystemAction and then to handleAppAction, and only an action neither one knows is logged
 * as not handled. Battery status and the two Bluetooth flags are static, so every instance shares
 * them and other code reads or sets them through the static methods. The selection mode and the
 * last network state belong to the instance.
 */
package com.jaltatix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The receiver PocService registers at run time for system events and for the key broadcasts of
 * the devices it runs on. Each action is passed by its meaning to the service: PTT press and
 * release, SOS, group up and down, camera and recording keys, spoken information, the group, user
 * and settings views, settings and account broadcasts, and the screen, battery, SIM, Bluetooth and
 * network events. Programmable keys without a fixed meaning, and the releases and long presses of
 * keys that act on the press, are only logged.
 */
public class MyDynamicBroadcastReceiver extends BroadcastReceiver {
    /**
     * Log tag, the simple class name, so every line this receiver writes can be filtered together.
     */
    private static final String TAG = MyDynamicBroadcastReceiver.class.getSimpleName();

    /**
     * Values stored in selectMode and passed to clearSelectMode as its mode; group mode matters
     * most, because only from it does the idle broadcast enter the picked group.
     */
    private static final int SelectMode_None = 0;
    private static final int SelectMode_Group = 1;
    private static final int SelectMode_User = 2;
    private static final int SelectMode_Buddy = 3;

    /**
     * Stored from every ACTION_BATTERY_CHANGED before the scale check, so even a broadcast that is
     * not passed on updates it. It stays BATTERY_STATUS_UNKNOWN until the first such broadcast.
     */
    private static int currentPowerStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    /**
     * Lets the disconnect callback be reported once per connection: an ACL disconnect or
     * adapter-off event clears it and reports, and a second event while it is false reports
     * nothing. ACL_CONNECTED does not set it here; only setIsBluetoothConnected does.
     */
    private static boolean isBluetoothConnected = false;
    /**
     * True after the adapter reports STATE_ON and false after STATE_OFF; turning states leave it
     * unchanged.
     */
    private static boolean isBluetoothOpened = false;

    /**
     * Press actions that start talking. Lookup is by exact string, so spellings that differ only
     * in letter case need their own entries. Unlike the media button path, repeated down
     * broadcasts are not filtered, so each one calls OnStartPtt again.
     */
    private static final Set<String> PTT_DOWN = set(
            "android.intent.action.PTT.down", "android.intent.action.PTT.dowm", "android.intent.action.ptt.down",
            "Android.intent.action.PTT.down", "Android.intent.action.PTT.dowm", "com.android.intent.ptt.down",
            "android.intent.action.PPTEVEVT_ACTION_DOWN", "com.runbo.poc.key.down", "com.agold.hy.ptt.down",
            "com.ntdj.ptt_down", "com.chivin.action.MEDIA_PTT_DOWN", "com.yl.ptt.keydown", "com.simware.ACTION_PPTDOWN",
            "android.intent.action.DOWN_PTT_KEY", "com.android.ctyon.PTT.KEY_DOWN", "android.intent.action.pocptt.down",
            "unipro.hotkey.ptt.down", "com.jaltatix.ptt.down", "com.sdream.ls.PTT.down", "unipro.hotkey.headset.ptt.down",
            "com.android.cusKey.ptt.down", "android.intent.action.EXT_PTT.down", "com.zello.ptt.down",
            "android.intent.action.PTT_DOWN", "android.intent.action.ACTION_PTTKEY_DOWN", "com.dfl.s02.pttDown",
            "com.pinhuan.action.PTT_DOWN", "android.intent.action.side_key.keydown.PTT", "android.intent.action.ext_ptt.down",
            "alk.hotkey.ptt.down", "com.android.action.KEY_PTT_MAIN_DOWN", "qmstar.keyflag.ptt.down", "cn.frontstar.OK_PTT_DOWN",
            "com.android.PTT.ACTION_DOWN", "com.talkpod.ptt.down", "com.sdream.ls.HEADSETHOOK.down",
            "android.intent.action.24PINPTT.down", "com.sonim.intent.action.PTT_KEY_DOWN", "com.aoro.ptt.key.down",
            "com.aoro.poc.key.down", "com.ptt.key.down", "agold.intent.action.START_PTT", "com.android.common.PTT.down",
            "com.hebs.action.ACTION_START_PTT", "android.action.PTT_PRESSED", "android.intent.action.PTTDOWN",
            "com.agold.hy.talk.down", "BOPTT.privkey.ptt.down");

    /**
     * Release actions that end talking; each one calls OnEndPtt whether or not talking had
     * started.
     */
    private static final Set<String> PTT_UP = set(
            "android.intent.action.PTT.up", "android.intent.action.ptt.up", "Android.intent.action.PTT.up",
            "com.android.intent.ptt.up", "android.intent.action.PPTEVEVT_ACTION_UP", "com.runbo.poc.key.up",
            "com.ntdj.ptt_up", "com.chivin.action.MEDIA_PTT_UP", "com.yl.ptt.keyup", "com.simware.ACTION_PPTUP",
            "android.intent.action.UP_PTT_KEY", "com.android.ctyon.PTT.KEY_UP", "android.intent.action.pocptt.up",
            "unipro.hotkey.ptt.up", "com.jaltatix.ptt.up", "com.sdream.ls.PTT.up", "unipro.hotkey.headset.ptt.up",
            "com.android.cusKey.ptt.up", "android.intent.action.EXT_PTT.up", "com.zello.ptt.up",
            "android.intent.action.PTT_UP", "android.intent.action.ACTION_PTTKEY_UP", "com.dfl.s02.pttup",
            "com.pinhuan.action.PTT_UP", "android.intent.action.side_key.keyup.PTT", "android.intent.action.ext_ptt.up",
            "alk.hotkey.ptt.up", "com.android.action.KEY_PTT_MAIN_UP", "qmstar.keyflag.ptt.up", "cn.frontstar.OK_PTT_UP",
            "com.android.PTT.ACTION_UP", "com.talkpod.ptt.up", "com.sdream.ls.HEADSETHOOK.up",
            "android.intent.action.24PINPTT.up", "com.sonim.intent.action.PTT_KEY_UP", "com.aoro.ptt.key.up",
            "com.aoro.poc.key.up", "com.ptt.key.up", "agold.intent.action.STOP_PTT", "com.android.common.PTT.up",
            "com.hebs.action.ACTION_STOP_PTT", "android.action.PTT_RELEASED", "android.intent.action.PTTUP",
            "com.agold.hy.talk.up", "BOPTT.privkey.ptt.up");

    /**
     * One broadcast per press, without a release: each one switches talking on or off.
     */
    private static final Set<String> PTT_TOGGLE = set(
            "com.android.action.ptt", "android.intent.action.PTT", "com.agold.hy.ptt", "com.fm.ptt_press",
            "zzx_action_ppt", "android.intent.action.ppt", "com.yeezone.action.PTT_KEY", "com.android.action.wlstal.ptt",
            "com.android.action.START_PTT");

    /**
     * SOS keys that report press and release: a press long enough sends the alarm.
     */
    private static final Set<String> SOS_DOWN = set(
            "android.intent.action.SOS.down", "android.intent.action.sos.down", "com.android.intent.sos.down",
            "com.runbo.sos.key.down", "com.fm.sos_down", "com.simware.action.ACTION_SOSDOWN", "unipro.hotkey.sos.down",
            "com.sdream.ls.SOS.down", "android.intent.action.BSOS.down", "android.intent.action.side_key.keydown.SOS",
            "com.hda.sosdown", "com.sonim.intent.action.SOS_KEY_DOWN", "com.android.SOS.ACTION_DOWN",
            "com.aoro.sos.key.down", "com.agold.hy.sos.down", "com.yl.sos.keydown");

    /**
     * Release actions that call remove on the SOS manager, undoing the post made by the matching
     * press action.
     */
    private static final Set<String> SOS_UP = set(
            "android.intent.action.SOS.up", "android.intent.action.sos.up", "com.simware.action.ACTION_SOSUP",
            "unipro.hotkey.sos.up", "com.sdream.ls.SOS.up", "android.intent.action.side_key.keyup.SOS", "com.hda.sosup",
            "com.sonim.intent.action.SOS_KEY_UP", "com.android.SOS.ACTION_UP", "com.aoro.sos.key.up",
            "com.agold.hy.sos.up", "com.yl.sos.keyup");

    /**
     * SOS keys that send a single broadcast once the alarm is meant: the alarm goes out at once.
     */
    private static final Set<String> SOS_SEND = set(
            "android.intent.action.SOS", "android.intent.action.conquest.SOS", "com.yl.sos.alert", "android.com.sos",
            "com.jaltatix.sos", "android.app.action.SOS.key", "android.intent.action.SOS_LONG",
            "android.intent.action.ACTION_SOS_LONG_PRESS", "com.ruggear.intent.action.SOS", "android.intent.action.SOS_BUTTON",
            "com.simware.action.SOS_LONG_PRESS", "com.android.action.sos", "com.android.action.SOS",
            "android.intent.action.android.SOS", "com.android.action.wlstal.sos", "com.unicair.POC.sos",
            "com.android.keysoslp", "com.android.keysos", "com.laorenji.sos.key", "com.hebs.action.ACTION_SOS",
            "android.action.LONG_SOS_PRESSED", "android.intent.poc.action.sos", "com.macxen.app.sos.up.Action");

    /**
     * Knob and channel-up keys. Each broadcast enters the next group at once, unlike the
     * select.group broadcast, which only moves the selection.
     */
    private static final Set<String> GROUP_NEXT = set(
            "android.intent.action.CHANNELUP", "android.intent.action.CHANNELUP.down", "android.intent.action.knob.up",
            "com.dfl.channel.right", "com.jaltatix.group.next", "com.ruggear.intent.action.PTT.CHANNEL.next",
            "com.android.GROUP.NEXT", "com.talkpod.channel.right", "android.intent.action.knob.right",
            "com.simware.action.CHANNEL_RIGHT", "com.android.knob.add", "android.intent.action.KNOB_PLUS",
            "unipro.hotkey.up.channel.up");

    /**
     * Counterpart of GROUP_NEXT: each broadcast enters the previous group.
     */
    private static final Set<String> GROUP_PREVIOUS = set(
            "android.intent.action.CHANNELDOWN", "android.intent.action.CHANNELDOWN.down", "android.intent.action.knob.down",
            "com.dfl.channel.left", "com.jaltatix.group.previous", "com.ruggear.intent.action.PTT.CHANNEL.prev",
            "com.android.GROUP.PREW", "com.talkpod.channel.left", "android.intent.action.knob.left",
            "com.simware.action.CHANNEL_LEFT", "com.android.knob.sub", "android.intent.action.KNOB_MINUS",
            "unipro.hotkey.down.channel.down");

    /**
     * Each matching broadcast takes one photo; there is no press and release pairing.
     */
    private static final Set<String> TAKE_PHOTO = set(
            "com.dfl.a9.camdown", "Richtalk.dfl.a9.camdown", "android.app.action.Camera.key",
            "android.intent.action.ACTION_CAMERA_DOWN", "zzx_action_capture", "com.hda.photodown",
            "com.android.cusKey.capture.down", "cn.frontstar.OK_CAMERA_DOWN", "com.android.keycamera",
            "android.intent.action.CAMERA.down", "com.aoro.camera.key.down", "com.hebs.action.ACTION_SHUTTER_NOW",
            "android.action.CAM_PRESSED", "android.intent.action.camera.down", "com.chivin.action.MEDIA_CAMERA_DOWN",
            "android.intent.poc.action.camera.snapshot", "com.android.action.wlstal.camera",
            "com.android.action.wlstal.photographUp");

    /**
     * One key that toggles video recording, for devices that send the same action to start and to
     * stop.
     */
    private static final Set<String> SWITCH_RECORD_VIDEO = set(
            "android.app.action.Video.key", "android.intent.action.ACTION_VIDEO_DOWN", "zzx_action_record",
            "com.hda.videodown", "com.android.cusKey.video.down", "cn.frontstar.OK_SHOOTING_DOWN",
            "android.action.VEDIO_PRESSED", "com.android.action.wlstal.videoShooting");

    /**
     * For devices that send separate start and stop actions, so a repeated start broadcast never
     * stops a recording.
     */
    private static final Set<String> START_RECORD_VIDEO = set(
            "com.hebs.action.ACTION_START_VIDEO_RECORD", "android.intent.poc.action.videorecord.start");

    /**
     * Stop counterpart of START_RECORD_VIDEO.
     */
    private static final Set<String> STOP_RECORD_VIDEO = set(
            "com.hebs.action.ACTION_STOP_VIDEO_RECORD", "android.intent.poc.action.videorecord.stop");

    /**
     * Toggles audio recording on each broadcast.
     */
    private static final Set<String> SWITCH_RECORD_AUDIO = set(
            "android.intent.action.ACTION_RECORD_DOWN", "com.hda.recorddown", "com.android.cusKey.audio.down",
            "cn.frontstar.OK_RECORD_DOWN", "zzx_action_mic", "android.action.AUDIO_PRESSED",
            "com.android.action.wlstal.recordingUp", "android.intent.action.voice.record");

    /**
     * Marks the current video as important.
     */
    private static final Set<String> MARK_IMPORTANT_VIDEO = set(
            "android.intent.action.IMPORTANT_VIDEO_MARK", "com.hda.tagdown");

    /**
     * Toggles the flash light on each broadcast.
     */
    private static final Set<String> SWITCH_FLASH = set(
            "com.android.TORCH.ACTION_DOWN", "android.intent.action.OPEN_WHITE_LIGHT");

    /**
     * Toggles night vision on each broadcast.
     */
    private static final Set<String> SWITCH_NIGHT_VISION = set(
            "com.android.cusKey.infrared.down", "android.intent.action.OPEN_IR_LED", "cn.frontstar.OK_IRCUT_DOWN");

    /**
     * Toggles the laser on each broadcast.
     */
    private static final Set<String> SWITCH_LASER = set(
            "android.app.action.Laser.key", "android.intent.action.ACTION_LASER_DOWN");

    /**
     * Replays the last received voice.
     */
    private static final Set<String> PLAY_LAST_VOICE = set(
            "com.jaltatix.voice.last", "com.android.action.record_playback");

    /**
     * The only key set whose handler is given the whole intent, so voiceInfo can read its extras.
     */
    private static final Set<String> VOICE_INFO = set(
            "android.ptt.curr.info.play", "android.intent.action.voicebroadcast", "com.jaltatix.voice_broadcast");

    /**
     * Speaks the battery level, with true passed to voiceBattery.
     */
    private static final Set<String> VOICE_BATTERY = set(
            "android.intent.action.batt.level", "android.ptt.curr.batt.level", "android.intent.action.custom.battery");

    /**
     * Raises the stream volume with FLAG_SHOW_UI, so the system volume panel appears as it would
     * for a hardware key.
     */
    private static final Set<String> VOLUME_UP = set(
            "android.intent.action.volumeUpKey.down", "unipro.hotkey.volumeup.down");

    /**
     * Switches the main view to the group list.
     */
    private static final Set<String> SHOW_GROUPS = set(
            "com.android.action.start_group", "android.intent.action.custom.group", "com.pinhuan.action.pressed.GROUP");

    /**
     * Switches the main view to the buddy list, passing ShowBuddy.
     */
    private static final Set<String> SHOW_USERS = set(
            "com.android.action.start_contacts", "android.intent.action.custom.contacts", "android.intent.action.custom.user",
            "com.pinhuan.action.pressed.PERSON");

    /**
     * Lowers the volume; it is tested only after VOLUME_UP and the other sets above it.
     */
    private static final Set<String> VOLUME_DOWN = set(
            "android.intent.action.volumeDownKey.down", "unipro.hotkey.volumedown.down", "com.sdream.ls.VOLUME_DOWN.down");

    /**
     * Builds a HashSet from the literal list; repeated names collapse into one entry, and
     * membership tests are exact, case-sensitive string matches.
     */
    private static Set<String> set(String... actions) {
        return new HashSet<String>(Arrays.asList(actions));
    }

    /**
     * Target of every handler; it must not be null, since onReceive calls it for every matched
     * action.
     */
    private final PocService service;
    /**
     * Current selection mode, set by the select.group and select.member broadcasts and reset to
     * none by clearSelectMode.
     */
    private int selectMode = SelectMode_None;
    /**
     * Null until the first network event, so that event is always reported as a change whatever
     * its value.
     */
    private Boolean lastNetworkConnected = null;

    /**
     * Keeps the service; the receiver holds no other reference to it.
     */
    public MyDynamicBroadcastReceiver(PocService service) {
        this.service = service;
    }

    /**
     * Last battery status seen, or BATTERY_STATUS_UNKNOWN before any battery broadcast.
     */
    public static int getCurrentPowerStatus() {
        return currentPowerStatus;
    }

    /**
     * Sets the shared flag so a later ACL disconnect or adapter-off event reports the disconnect.
     */
    public static void setIsBluetoothConnected() {
        isBluetoothConnected = true;
    }

    /**
     * Also called when the adapter reports STATE_ON.
     */
    public static void setIsBluetoothOpened() {
        isBluetoothOpened = true;
    }

    /**
     * Ends the given selection mode if it is the current one: 1 group, 2 user, 3 buddy selection.
     */
    public void clearSelectMode(int mode, boolean isScreenOn) {
        // isScreenOn is only logged; it does not change what is cleared.
        Log.i(TAG, "clearSelectMode:" + mode + ",current:" + selectMode + ",isScreenOn:" + isScreenOn);
        // A different mode is left alone: with selectMode 2 (user), clearSelectMode(1, …) keeps 2.
        // Callers that pass selectMode itself always reset it.
        if (selectMode == mode) {
            selectMode = SelectMode_None;
        }
    }

    /**
     * A group was entered, which ends any group selection started by a selection key.
     */
    public void onEnterGroup() {
        // Passes false for the screen flag, which only reaches the log.
        clearSelectMode(SelectMode_Group, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored before any lookup.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Log.i(TAG, "onReceive:" + action);

        // Tests run in this order and stop at the first match, so an action is never handled
        // twice.
        if (PTT_DOWN.contains(action)) {
            service.OnStartPtt();
        } else if (PTT_UP.contains(action)) {
            service.OnEndPtt();
        } else if (PTT_TOGGLE.contains(action)) {
            // Toggle keys send no release, so the current talk state decides: talking ends if it
            // is on, otherwise it starts.
            if (service.isPTTDown()) {
                service.OnEndPtt();
            } else {
                service.OnStartPtt();
            }
        } else if (SOS_DOWN.contains(action)) {
            // A press schedules the pending alarm; SOS_UP removes it if the key is released first.
            service.getSOSManager().post();
        } else if (SOS_UP.contains(action)) {
            service.getSOSManager().remove();
        } else if (SOS_SEND.contains(action)) {
            // Single-broadcast SOS keys send the alarm data straight away, without the press
            // timing.
            service.sendSOSData();
        } else if (GROUP_NEXT.contains(action)) {
            service.enterNextGroup();
        } else if (GROUP_PREVIOUS.contains(action)) {
            service.enterPreviousGroup();
        } else if (TAKE_PHOTO.contains(action)) {
            service.takePhoto();
        } else if (SWITCH_RECORD_VIDEO.contains(action)) {
            service.switchRecordVideo();
        } else if (START_RECORD_VIDEO.contains(action)) {
            service.recordVideo();
        } else if (STOP_RECORD_VIDEO.contains(action)) {
            service.endRecordVideo();
        } else if (SWITCH_RECORD_AUDIO.contains(action)) {
            service.switchRecordAudio();
        } else if (MARK_IMPORTANT_VIDEO.contains(action)) {
            service.markImportantVideo();
        } else if (SWITCH_FLASH.contains(action)) {
            service.switchFlash();
        } else if (SWITCH_NIGHT_VISION.contains(action)) {
            service.switchNightVision();
        } else if (SWITCH_LASER.contains(action)) {
            service.switchLaser();
        } else if (PLAY_LAST_VOICE.contains(action)) {
            service.playLastVoice();
        } else if (VOICE_INFO.contains(action)) {
            service.voiceInfo(intent);
        } else if (VOICE_BATTERY.contains(action)) {
            service.voiceBattery(true);
        } else if (VOLUME_UP.contains(action)) {
            AndroidUtil.RaiseVolume(service, AudioManager.FLAG_SHOW_UI);
        } else if (VOLUME_DOWN.contains(action)) {
            AndroidUtil.LowerVolume(service, AudioManager.FLAG_SHOW_UI);
        } else if (SHOW_GROUPS.contains(action)) {
            service.changeShowType(PocService.ShowGroup);
        } else if (SHOW_USERS.contains(action)) {
            service.changeShowType(PocService.ShowBuddy);
        } else if (!handleSystemAction(action, intent) && !handleAppAction(action, intent)) {
            Log.i(TAG, "not handled:" + action);
        }
    }

    private boolean handleSystemAction(String action, Intent intent) {
        // Each known case returns true even when it ends up doing nothing, so such actions are
        // never logged as not handled.
        switch (action) {
            case Intent.ACTION_SCREEN_OFF:
                // Clears whichever selection is current before the service reacts to the screen
                // going off.
                clearSelectMode(selectMode, false);
                service.onScreenOff();
                return true;
            case Intent.ACTION_SCREEN_ON:
                service.onScreenOn();
                return true;
            case Intent.ACTION_LOCALE_CHANGED:
                service.onLocaleChanged();
                return true;
            case ConnectivityManager.CONNECTIVITY_ACTION:
            case "android.net.wifi.STATE_CHANGE":
            case "android.net.wifi.WIFI_STATE_CHANGED": {
                // The state is read from the system, not from the extras, so all three actions are
                // treated alike. onNetworkConnected runs on every event while connected, even
                // repeated ones, while the change callback below is filtered.
                boolean isConnected = AndroidUtil.isNetWorkConnected(service);
                if (isConnected) {
                    service.onNetworkConnected();
                }
                // Both actions come for one change, so only a real change is passed on.
                if (lastNetworkConnected == null || lastNetworkConnected != isConnected) {
                    // Example: last null and connected true reports true; a second true reports
                    // nothing; a later false reports false.
                    lastNetworkConnected = isConnected;
                    service.onNetworkConnectedChanged(isConnected);
                }
                return true;
            }
            case Intent.ACTION_BATTERY_CHANGED: {
                // Level defaults to 0 and scale to 100 when missing. With scale 0 or below the
                // service is not called: level 50 with scale 0 only updates the stored status.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                currentPowerStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                if (scale > 0) {
                    service.OnBatteryChanged(level, scale, currentPowerStatus);
                }
                return true;
            }
            case Intent.ACTION_HEADSET_PLUG:
                // Plugging or unplugging a wired headset updates the speakerphone setting.
                AndroidUtil.updateSpeakerphoneOn(service);
                return true;
            case "android.location.PROVIDERS_CHANGED":
                service.onProviderChange();
                return true;
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                service.OnBlueToothDeviceConnected();
                return true;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // Reports the disconnect only if a connection was marked, and clears the flag
                // first so repeated events report once.
                if (isBluetoothConnected) {
                    isBluetoothConnected = false;
                    service.OnBlueToothDeviceDisConnected();
                }
                return true;
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A missing state reads as ERROR and matches neither branch; turning-on and
                // turning-off states are ignored too.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    setIsBluetoothOpened();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    isBluetoothOpened = false;
                    // Switching the adapter off also ends a marked connection, reporting it as the
                    // ACL disconnect would.
                    if (isBluetoothConnected) {
                        isBluetoothConnected = false;
                        service.OnBlueToothDeviceDisConnected();
                    }
                }
                return true;
            }
            case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                // A missing state extra is passed on as SCO_AUDIO_STATE_ERROR.
                service.onScoStateChange(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR));
                return true;
            case BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT:
                // Vendor headset commands can carry PTT press and release; handleHeadsetEvent
                // decodes them.
                handleHeadsetEvent(intent);
                return true;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED: {
                // A call takes the audio, so talking stops when one rings or starts.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // A missing state also counts as not idle, because IDLE.equals(null) is false, so
                // talking ends then as well.
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state) && service.isPTTDown()) {
                    service.OnEndPtt();
                }
                return true;
            }
            case Intent.ACTION_NEW_OUTGOING_CALL:
                // An outgoing call ends talking just as a ringing or active call does.
                if (service.isPTTDown()) {
                    service.OnEndPtt();
                }
                return true;
            case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
                // Any USB device attach is reported as a camera connect; the device itself is not
                // examined here.
                service.notifyUvcCameraConnect(true);
                return true;
            case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                // Any USB device detach is reported as a camera disconnect.
                service.notifyUvcCameraConnect(false);
                return true;
            case "android.media.VOLUME_CHANGED_ACTION":
                // Lets the service follow volume changes made outside this receiver.
                service.onVolumeChange();
                return true;
            case "android.intent.action.SIM_STATE_CHANGED":
                // Another card brings another ICCID, which the engine reports as the device's.
                service.SetDeviceICCI(AndroidUtil.getICCID(service));
                return true;
            default:
                // Unknown here; onReceive then tries handleAppAction.
                return false;
        }
    }

    /**
     * Headset PTT buttons report through vendor AT commands, with "P" or 1 for press and "R" or 0
     * for release as the first argument.
     */
    private void handleHeadsetEvent(Intent intent) {
        // The command is only logged; the decision rests on the first argument alone.
        String command = intent.getStringExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD);
        Bundle extras = intent.getExtras();
        Object args = extras == null ? null : extras.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);
        // Without a non-empty Object[] of arguments there is nothing to decode, so the event is
        // only logged.
        if (!(args instanceof Object[]) || ((Object[]) args).length == 0) {
            Log.i(TAG, "headset event:" + command);
            return;
        }
        // String.valueOf turns a numeric argument into text, so Integer 1 becomes "1". Letters
        // match in either case and digits exactly; any other value, such as "2", does nothing.
        String first = String.valueOf(((Object[]) args)[0]);
        Log.i(TAG, "headset event:" + command + "," + first);
        if ("P".equalsIgnoreCase(first) || "1".equals(first)) {
            service.OnStartPtt();
        } else if ("R".equalsIgnoreCase(first) || "0".equals(first)) {
            service.OnEndPtt();
        }
    }

    private boolean handleAppAction(String action, Intent intent) {
        switch (action) {
            // The saved pair is taken before setAccount runs. If it is unchanged afterwards, for
            // example when the broadcast repeats the saved account and password, OnLogin is called
            // here.
            case "com.jaltatix.login": {
                // Saved account and password are used unless the broadcast brings new ones;
                // setAccount logs in with changed ones itself.
                String saved = getSavedAccountAndPassword();
                service.setAccount(intent.getStringExtra("account"), intent.getStringExtra("password"));
                if (saved.equals(getSavedAccountAndPassword())) {
                    service.OnLogin();
                }
                return true;
            }
            case "com.jaltatix.logout":
                // Logs out without exiting the service.
                service.LogOut();
                return true;
            case "com.jaltatix.exit":
                // Exits through the service.
                service.exit();
                return true;
            case "com.jaltatix.user.killself":
                // Handed to the service's killself.
                service.killself();
                return true;
            case "com.jaltatix.set.account":
                // Same call as in login, but without the follow-up OnLogin.
                service.setAccount(intent.getStringExtra("account"), intent.getStringExtra("password"));
                return true;
            case "com.jaltatix.get.info":
                // The whole intent goes to the service, which reads what is asked for from its
                // extras.
                service.getInfoByBroadcast(intent);
                return true;
            case "com.jaltatix.setting":
                // The whole intent goes to the service, which reads the voice broadcast setting
                // from it.
                service.setVoiceBroadcastByBroadcast(intent);
                return true;
            case "com.jaltatix.set.key": {
                // Needs a non-empty key and a non-null value; an empty value is still saved. vtype
                // defaults to 2 when missing.
                String key = intent.getStringExtra("key");
                String value = intent.getStringExtra("value");
                if (!TextUtils.isEmpty(key) && value != null) {
                    service.saveSharedPreferences(key, value, intent.getIntExtra("vtype", 2));
                }
                return true;
            }
            case "com.jaltatix.set.v2":
            case "com.jaltatix.set.v2.DJ027":
                // Both action names share one handler; missing strings arrive as null and a
                // missing type as 0.
                service.setV2(intent.getStringExtra("value1"), intent.getStringExtra("value2"),
                        intent.getStringExtra("value3"), intent.getIntExtra("type", 0));
                return true;
            case "com.jaltatix.set.DealerPassword":
            case "com.jaltatix.set.DealerPassword.DJ027":
                // Both action names share one handler; a missing type is passed as 0.
                service.saveDealerPassword(intent.getStringExtra("value1"), intent.getStringExtra("value2"),
                        intent.getIntExtra("type", 0));
                return true;
            case "com.jaltatix.show.account":
            case "com.jaltatix.show.account.DJ027":
                // Both action names show the account.
                service.showAccount();
                return true;
            case "com.jaltatix.show.area":
                service.showArea();
                return true;
            case "com.jaltatix.set.videodispatcher":
                // A missing userId is passed as -1.
                service.setVideoDispatcher(intent.getLongExtra("userId", -1));
                return true;
            case "com.jaltatix.set.mtp":
                // A missing open extra is passed as false.
                service.setUsbStorageMode(intent.getBooleanExtra("open", false));
                return true;
            case "com.jaltatix.code.switch":
                service.switchSpeexCode();
                return true;
            case "com.jaltatix.ptt.switch":
                // Without the enable extra the current setting is flipped: if PTT is enabled,
                // setEnablePTT(false) is called.
                service.setEnablePTT(intent.getBooleanExtra("enable", !service.isEnablePTT()));
                return true;
            case "com.jaltatix.notify": {
                // A broadcast without info does nothing.
                String info = intent.getStringExtra("info");
                if (info != null) {
                    service.notify(info);
                }
                return true;
            }
            case "com.jaltatix.nfc.pushcard": {
                // Card data comes from the broadcast as type 0; without data nothing is pushed.
                String data = intent.getStringExtra("data");
                if (data != null) {
                    service.pushCard(data, 0);
                }
                return true;
            }
            case "com.jaltatix.gps.pushcard":
                // The GPS card carries no data, so an empty string with type 1 is pushed.
                service.pushCard("", 1);
                return true;
            case "com.jaltatix.group.enter":
                // The target group is read from the extras by enterGroup.
                enterGroup(intent);
                return true;
            case "com.jaltatix.group.exit":
                // Leaves the current group.
                service.LeaveGroup();
                return true;
            case "com.jaltatix.group.toggle":
                // Enters or leaves the marked group, as the service decides.
                service.EnterOrLeaveMarkGroup();
                return true;
            case "com.jaltatix.group.monitor":
                // Adds or removes the given group from the monitored set.
                toggleMonitorGroup(intent);
                return true;
            case "com.jaltatix.user.previous":
                // Moves the user selection back one.
                service.selectPreviousUser();
                return true;
            case "com.jaltatix.user.next":
                // Moves the user selection forward one.
                service.selectNextUser();
                return true;
            case "com.jaltatix.user.invite":
                // The broadcast's ids are added to the users already checked before inviting, and
                // the checked set is not cleared here, so earlier checks are included.
                addCheckedUsers(intent);
                service.inviteTmpGroup();
                return true;
            case "com.jaltatix.user.pull":
                addCheckedUsers(intent);
                service.pullUsersToGroup();
                return true;
            case "com.jaltatix.user.disjoin":
                addCheckedUsers(intent);
                service.disJoinUser();
                return true;
            case "com.jaltatix.user.forceexit":
                addCheckedUsers(intent);
                service.forceExitUser();
                return true;
            case "android.ppt.select.group":
                // Each broadcast selects the next group, so repeated presses step through the
                // groups until the idle broadcast ends the selection.
                selectMode = SelectMode_Group;
                service.selectNextGroup();
                return true;
            case "android.ppt.select.member":
                // Same stepping as group selection, but over users.
                selectMode = SelectMode_User;
                service.selectNextUser();
                return true;
            case "android.ptt.select.idle":
                // Leaving group selection enters the group that was picked.
                if (selectMode == SelectMode_Group) {
                    // Called with false, after which the selection mode is cleared.
                    service.enterSelectedGroup(false);
                }
                // Passing the current mode always resets it, group or user; the true flag only
                // reaches the log.
                clearSelectMode(selectMode, true);
                return true;
            case "android.ptt.curr.user":
                // Speaks the current user's name.
                service.voiceName(true);
                return true;
            case "android.ptt.curr.group":
                // Speaks the current group.
                service.voiceGroup(true);
                return true;
            case "android.intent.action.status":
                // Speaks both the user name and the group.
                service.voiceNameAndGroup(true);
                return true;
            case "android.intent.action.GROUP_NAME":
                // Same effect as the curr.group broadcast.
                service.voiceGroup(true);
                return true;
            case "com.dfl.lowpower.level":
                // Speaks the low battery warning.
                service.voiceLowBattery();
                return true;
            case "com.jaltatix.show.setting":
                // The settings page opens in the main view, which is brought to the front.
                if (service.getMainView() != null) {
                    // The settings view is set as the content first, then the main activity is
                    // started, so it opens on settings.
                    service.setContentView(service.getMainView().getSettingManager().getView());
                    AndroidUtil.startMainActivity(service, service.getPackageName());
                }
                return true;
            case "unipro.hotkey.back.down":
                // Acts as the back key.
                service.handleKeyBack();
                return true;
            case "android.intent.action.POC.upload":
                // Toggles video upload.
                service.switchUploadVideo();
                return true;
            default:
                // onReceive logs the action as not handled.
                return false;
        }
    }

    /**
     * Joins the saved account and password with a newline, missing ones read as empty, to give one
     * string for comparison.
     */
    private String getSavedAccountAndPassword() {
        // Example: account a and password b give "a\nb".
        return AndroidUtil.loadSharedPreferences(service, "Account", "") + "\n" + AndroidUtil.loadSharedPreferences(service, "Password", "");
    }

    /**
     * The group comes as "groupId" or by its name in "group".
     */
    private void enterGroup(Intent intent) {
        // When groupId is present it wins, even if group is also given.
        int index;
        if (intent.hasExtra("groupId")) {
            // A groupId extra that is present is read as a long, with 0 as the fallback.
            index = service.getGroupIdx(intent.getLongExtra("groupId", 0));
        } else {
            index = service.getGroupIdx(intent.getStringExtra("group"));
        }
        // The index from getGroupIdx is passed on unchecked, whatever the lookup returned.
        service.EnterGroup(index);
    }

    private void toggleMonitorGroup(Intent intent) {
        // A missing id reads as 0 and, like any id up to 0, is ignored.
        long groupId = intent.getLongExtra("groupId", 0);
        if (groupId <= 0) {
            return;
        }
        // Toggles: a monitored group is removed, any other group is added.
        if (service.hasMonitorGroup(groupId)) {
            service.RemoveMonitorGroup(groupId);
        } else {
            service.AddMonitorGroup(groupId);
        }
    }

    private void addCheckedUsers(Intent intent) {
        // Without userIds the checked set stays as it is.
        long[] userIds = intent.getLongArrayExtra("userIds");
        if (userIds == null) {
            return;
        }
        for (long userId : userIds) {
            // Ids already present are skipped, so the set gets no duplicates; ids stay checked
            // across calls.
            if (!service.getCheckedUserIds().contains(userId)) {
                service.getCheckedUserIds().add(userId);
            }
        }
    }
}
