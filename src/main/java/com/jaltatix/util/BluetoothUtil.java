/*
 * Static helpers that report whether a Bluetooth headset is connected and start or stop the SCO
 * audio link through a PocService's AudioManager. The class keeps no state of its own; each call
 * fetches the system service again, and the AudioManager's SCO flag is what start and stop check
 * to skip a repeated transition. stopBluetoothSco(service) is the non-forced form. Platform
 * exceptions are logged and swallowed, never thrown to callers.
 */
package com.jaltatix.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

/**
 * Bluetooth headset state and its SCO audio link.
 */
public class BluetoothUtil {
    private static final String TAG = BluetoothUtil.class.getSimpleName();

    /**
     * True when a headset (HFP) device is connected.
     */
    public static boolean isBluetoothConnected(Context context) {
        // Any exception from the Bluetooth service is logged and reported as not connected, so
        // callers only ever get a boolean.
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            // A missing manager, a missing adapter or a disabled radio all count as not connected.
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            }
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            Log.e(TAG, "isBluetoothConnected:" + e.getMessage());
            return false;
        }
    }

    /**
     * SCO stays up while Bluetooth PTT is enabled (BluetoothPTTStatus, default 1); status 0
     * releases it.
     */
    public static boolean needKeepSco(PocService service) {
        // Any nonzero stored value, not only 1, keeps SCO up.
        int bluetoothPTTStatus = AndroidUtil.loadSharedPreferences(service, "BluetoothPTTStatus", 1);
        return bluetoothPTTStatus != 0;
    }

    public static void startBluetoothSco(PocService service) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Returns early when SCO is already on, so repeated calls neither restart the link nor
        // reset the audio mode.
        if (audioManager == null || audioManager.isBluetoothScoOn()) {
            return;
        }
        try {
            // The mode is switched before startBluetoothSco so the link comes up in MODE_NORMAL
            // when Config asks for it.
            if (Config.needSetNormalAudioModeWhenStartSco()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            Log.i(TAG, "startBluetoothSco");
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } catch (Exception e) {
            Log.e(TAG, "startBluetoothSco:" + e.getMessage());
        }
    }

    public static void stopBluetoothSco(PocService service) {
        stopBluetoothSco(service, false);
    }

    /**
     * Stops SCO when it is on; force stops it regardless (e.g. after the headset went away).
     */
    public static void stopBluetoothSco(PocService service, boolean force) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null || (!force && !audioManager.isBluetoothScoOn())) {
            return;
        }
        try {
            Log.i(TAG, "stopBluetoothSco:force:" + force);
            // Routing is turned off before the link is torn down, the reverse of the start order.
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        } catch (Exception e) {
            Log.e(TAG, "stopBluetoothSco:" + e.getMessage());
        }
    }
}
