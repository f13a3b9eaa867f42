package com.jaltatix.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Settings of the Unipro handsets: the engine's prompt language, the GPS indicator, and switching
 * Bluetooth and Wi-Fi on for builds that want them on from the start.
 */
public class UniproDeviceManager {
    private static final String TAG = UniproDeviceManager.class.getSimpleName();
    private static UniproDeviceManager instance;
    private PocService service;

    private UniproDeviceManager(PocService service) {
        this.service = service;
    }

    public static UniproDeviceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UniproDeviceManager(service);
        }
        return instance;
    }

    /**
     * Unipro builds only. Language 0 is Simplified Chinese, 1 English.
     */
    public void setUniproLanguage() {
        if (!Config.IsUniproNormalVersion() && !Config.isUniproDevice()) {
            return;
        }
        int language = AndroidUtil.loadSharedPreferences(service, Constant.Language, Constant.getDefaultUniproLanguage());
        Log.i(TAG, "setUniproLanguage:" + language);
        service.getPocEngine().SetLanguage(language);
    }

    /**
     * The handset's GPS indicator: fixed while a fix is current, searching otherwise.
     */
    public void setGpsColor() {
        int status = service.isGpsGetLocation() ? 1 : 0;
        Log.i(TAG, "setGpsColor:" + status);
        AndroidUtil.sendBroadcast(service, "com.jaltatix.gps.status", "status", status);
    }

    /**
     * state 1 on, 0 off.
     */
    public void setBluetooth(PocService service, int state) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return;
            }
            if (state == 1 && !adapter.isEnabled()) {
                adapter.enable();
            } else if (state == 0 && adapter.isEnabled()) {
                adapter.disable();
            }
        } catch (Exception e) {
            Log.e(TAG, "setBluetooth:" + e.getMessage());
        }
    }

    public void setWifi(PocService service, int state) {
        try {
            WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(state == 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "setWifi:" + e.getMessage());
        }
    }
}
