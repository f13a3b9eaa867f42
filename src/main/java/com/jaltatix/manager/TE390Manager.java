package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * The small outer screen (sub-LCD) of the Telo TE390, the device's "sublcd" system service. Other
 * devices have no such service; the text for the screen is then dropped.
 */
public class TE390Manager {
    private static final String TAG = TE390Manager.class.getSimpleName();
    private static TE390Manager instance;
    private PocService service;
    private Object sublcdManager;

    private TE390Manager(PocService service) {
        this.service = service;
    }

    public static TE390Manager getInstance(PocService service) {
        if (instance == null) {
            instance = new TE390Manager(service);
        }
        return instance;
    }

    public void registerSublcdManager() {
        if (!Config.isTE390Device()) {
            return;
        }
        sublcdManager = service.getSystemService("sublcd");
        Log.i(TAG, "registerSublcdManager:" + sublcdManager);
    }

    public void drawText(String text) {
        if (sublcdManager == null) {
            return;
        }
        Log.i(TAG, "drawText:" + text);
    }
}
