package com.jaltatix.manager.flydata;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Video receive of the UAV builds (the drone's own stream). Outside those builds there is no drone
 * link, so only the receiving state is kept.
 */
public class FlyDataManager {
    private static final String TAG = FlyDataManager.class.getSimpleName();
    private static FlyDataManager instance;
    private PocService service;
    private boolean isReceiving = false;

    private FlyDataManager(PocService service) {
        this.service = service;
    }

    public static FlyDataManager getInstance(PocService service) {
        if (instance == null) {
            instance = new FlyDataManager(service);
        }
        return instance;
    }

    public void startVideoReceiveThread() {
        Log.i(TAG, "startVideoReceiveThread:" + isReceiving);
        isReceiving = true;
    }

    public void stopVideoReceiveThread() {
        Log.i(TAG, "stopVideoReceiveThread:" + isReceiving);
        isReceiving = false;
    }
}
