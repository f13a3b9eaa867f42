package com.jaltatix.manager;

import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * LEDs, flash, night vision and extra keys of the Bitexing body camera (VersionType 219). The LEDs
 * are the common red/green LED nodes; a node the device lacks is skipped.
 */
public class BitexingManager {
    private static final String TAG = BitexingManager.class.getSimpleName();
    private static final String RedLedFile = "/sys/class/leds/red/brightness";
    private static final String GreenLedFile = "/sys/class/leds/green/brightness";
    private static BitexingManager instance;
    private PocService service;

    private BitexingManager(PocService service) {
        this.service = service;
    }

    public static BitexingManager getInstance(PocService service) {
        if (instance == null) {
            instance = new BitexingManager(service);
        }
        return instance;
    }

    public void setGreenLed(int value) {
        AndroidUtil.writeToDevice(0, RedLedFile);
        AndroidUtil.writeToDevice(value > 0 ? 255 : 0, GreenLedFile);
    }

    public void setRedLed(int value) {
        AndroidUtil.writeToDevice(0, GreenLedFile);
        AndroidUtil.writeToDevice(value > 0 ? 255 : 0, RedLedFile);
    }

    public void closeLed() {
        AndroidUtil.writeToDevice(0, RedLedFile);
        AndroidUtil.writeToDevice(0, GreenLedFile);
    }

    public void setFlash(int value) {
        Log.i(TAG, "setFlash:" + value);
    }

    public void setNightVision(int value) {
        Log.i(TAG, "setNightVision:" + value);
    }

    /**
     * The device's own keys are not mapped here, so no key is consumed.
     */
    public boolean handleKey(KeyEvent event) {
        Log.i(TAG, "handleKey:" + event.getKeyCode());
        return false;
    }
}
