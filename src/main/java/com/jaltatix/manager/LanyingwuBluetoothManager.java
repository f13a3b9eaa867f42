/*
 * Holds one instance, created by the first getInstance call with its service. connect returns
 * unless Config.useLanyingwuBlueTooth() is true, and then only logs.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * The Lanyingwu build's Bluetooth accessory link. Other builds have no such accessory and connect
 * does nothing.
 */
public class LanyingwuBluetoothManager {
    private static final String TAG = LanyingwuBluetoothManager.class.getSimpleName();
    private static LanyingwuBluetoothManager instance;
    private PocService service;

    private LanyingwuBluetoothManager(PocService service) {
        this.service = service;
    }

    /**
     * A later call with another service still returns the first instance, so the first service is
     * the one it keeps.
     */
    public static LanyingwuBluetoothManager getInstance(PocService service) {
        if (instance == null) {
            instance = new LanyingwuBluetoothManager(service);
        }
        return instance;
    }

    public void connect() {
        if (!Config.useLanyingwuBlueTooth()) {
            return;
        }
        Log.i(TAG, "connect");
    }
}
