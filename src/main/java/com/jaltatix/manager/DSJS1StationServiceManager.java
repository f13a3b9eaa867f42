package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * The DSJ-S1's docking-station link, which switches the device's USB storage mode. Only the
 * DSJ-S1 has it; its station service is not part of the S1 SDK stand-in, so the link is never up
 * here and a mode request is only logged.
 */
public class DSJS1StationServiceManager {
    private static final String TAG = DSJS1StationServiceManager.class.getSimpleName();
    private static DSJS1StationServiceManager instance;
    private PocService service;

    private DSJS1StationServiceManager(PocService service) {
        this.service = service;
    }

    public static DSJS1StationServiceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new DSJS1StationServiceManager(service);
        }
        return instance;
    }

    public void bindStationService() {
        if (!Build.MODEL.equals("DSJ-S1")) {
            return;
        }
        Log.i(TAG, "bindStationService:no station service on this device");
    }

    public void setUsbStorageMode(boolean open) {
        Log.i(TAG, "setUsbStorageMode:" + open + ", no station service");
    }
}
