package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * LED of the Xinshuju devices, whose LED service is not available off those devices; the requests
 * are only logged.
 */
public class XinshujuManager {
    private static final String TAG = XinshujuManager.class.getSimpleName();
    private static XinshujuManager instance;
    private PocService service;

    private XinshujuManager(PocService service) {
        this.service = service;
    }

    public static XinshujuManager getInstance(PocService service) {
        if (instance == null) {
            instance = new XinshujuManager(service);
        }
        return instance;
    }

    /**
     * led: 0 off, 1 green, 2 red, as LedManager uses them.
     */
    public void setLed(int led) {
        Log.i(TAG, "setLed:" + led);
    }
}
