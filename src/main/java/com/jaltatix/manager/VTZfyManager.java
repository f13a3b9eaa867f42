package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Zfy adapter of the VT980 body camera. Talk events drive the red and green LED nodes; the light events
 * are already written by DeviceManager and are only logged here. A missing node is skipped.
 */
public class VTZfyManager implements ZfyAdapter {
    private static final String TAG = VTZfyManager.class.getSimpleName();
    private static final String RedLedFile = "/sys/class/leds/red/brightness";
    private static final String GreenLedFile = "/sys/class/leds/green/brightness";
    private static final int Time_DealNight = 1000;
    private PocService service;
    private LightCallBack lightCallBack = new LightCallBack();

    public VTZfyManager(PocService service) {
        this.service = service;
    }

    @Override
    public void handle(ZfyActiveSystemEventEnum event) {
        Log.i(TAG, "handle:" + event);
        switch (event) {
            case SELF_TALK:
                AndroidUtil.writeToDevice(255, RedLedFile);
                AndroidUtil.writeToDevice(0, GreenLedFile);
                break;
            case OTHER_TALK:
                AndroidUtil.writeToDevice(0, RedLedFile);
                AndroidUtil.writeToDevice(255, GreenLedFile);
                break;
            case NO_TALK:
                AndroidUtil.writeToDevice(0, RedLedFile);
                AndroidUtil.writeToDevice(0, GreenLedFile);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the saved night-vision setting shortly after the camera came up: 1 opens it, 0 closes
     * it, 2 (automatic) is left to the light sensor.
     */
    public void dealNight() {
        removeLightCallBack();
        service.getHandler().postDelayed(lightCallBack, Time_DealNight);
    }

    public void removeLightCallBack() {
        service.getHandler().removeCallbacks(lightCallBack);
    }

    class LightCallBack implements Runnable {
        @Override
        public void run() {
            int nightVision = AndroidUtil.loadSharedPreferences(service, "NightVision", 0);
            Log.i(TAG, "dealNight:" + nightVision);
            if (nightVision == 1) {
                service.openNightVision(false);
            } else if (nightVision == 0) {
                service.closeNightVision(false);
            }
        }
    }
}
