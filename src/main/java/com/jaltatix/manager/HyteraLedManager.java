package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Custom LED flashing and the infrared light of the Hytera body camera (VersionType 162), whose
 * LED service is not available off that device; the requests are only logged.
 */
public class HyteraLedManager {
    private static final String TAG = HyteraLedManager.class.getSimpleName();
    private static HyteraLedManager instance;
    private PocService service;

    private HyteraLedManager(PocService service) {
        this.service = service;
    }

    public static HyteraLedManager getInstance(PocService service) {
        if (instance == null) {
            instance = new HyteraLedManager(service);
        }
        return instance;
    }

    /**
     * led: 1 red, 4 green, as LedManager uses them.
     */
    public void setCustomFlashing(int led, boolean on) {
        Log.i(TAG, "setCustomFlashing:" + led + "," + on);
    }

    public void setInfraredLight(boolean on) {
        Log.i(TAG, "setInfraredLight:" + on);
    }
}
