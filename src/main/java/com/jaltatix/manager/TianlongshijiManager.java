/*
 * Drives the camera's red and green LEDs and its infrared light by writing numbers into sysfs
 * files, using timed loops posted on the service's handler. At most one LED flash loop exists at a
 * time, because setLed and startLedTimer both stop the current loop first.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * LED and infrared light of the Tianlong body cameras. setLed shows a steady color, startLedTimer
 * flashes one; the infrared light timer keeps the IR light in step with the night-vision state.
 */
public class TianlongshijiManager {
    private static final String TAG = TianlongshijiManager.class.getSimpleName();
    private static final String RedLedFile = "/sys/class/leds/red/brightness";
    private static final String GreenLedFile = "/sys/class/leds/green/brightness";
    private static final String IRLightFile = "/sys/bus/platform/devices/light_ir/enable";
    private static final int Time_LedFlash = 500;
    private static final int Time_InfraredLight = 5000;
    private static TianlongshijiManager instance;
    private PocService service;
    private LedFlashCallBack ledFlashCallBack;
    private InfraredLightCallBack infraredLightCallBack = new InfraredLightCallBack();

    private TianlongshijiManager(PocService service) {
        this.service = service;
    }

    public static TianlongshijiManager getInstance(PocService service) {
        if (instance == null) {
            instance = new TianlongshijiManager(service);
        }
        return instance;
    }

    /**
     * type: 1 green (standby, someone else talks), 2 red (self talks).
     */
    public void setLed(int type) {
        stopLedTimer();
        writeLed(type, true);
    }

    /**
     * Flashes: 1 red (low battery), 2 red (video recording), 3 green (audio recording).
     */
    public void startLedTimer(int type) {
        stopLedTimer();
        // Type 3 flashes green (color 1); every other type, including 1 and 2, flashes red (color
        // 2).
        ledFlashCallBack = new LedFlashCallBack(type == 3 ? 1 : 2);
        service.getHandler().post(ledFlashCallBack);
    }

    public void startInfraredLightTimer() {
        // Removing any pending run first keeps a second call from starting a second loop.
        service.getHandler().removeCallbacks(infraredLightCallBack);
        service.getHandler().post(infraredLightCallBack);
    }

    private void stopLedTimer() {
        if (ledFlashCallBack != null) {
            service.getHandler().removeCallbacks(ledFlashCallBack);
            ledFlashCallBack = null;
        }
    }

    /**
     * Writes 255 to the file of the chosen color and 0 to the other, so only one LED lights; with
     * on false, both are written 0.
     */
    private void writeLed(int color, boolean on) {
        AndroidUtil.writeToDevice(on && color == 2 ? 255 : 0, RedLedFile);
        AndroidUtil.writeToDevice(on && color == 1 ? 255 : 0, GreenLedFile);
    }

    class LedFlashCallBack implements Runnable {
        private int color;
        private boolean on = true;

        LedFlashCallBack(int color) {
            this.color = color;
        }

        @Override
        public void run() {
            writeLed(color, on);
            // Toggling after each write alternates lit and dark every 500 ms, a one-second cycle,
            // until stopLedTimer removes the pending post.
            on = !on;
            service.getHandler().postDelayed(this, Time_LedFlash);
        }
    }

    class InfraredLightCallBack implements Runnable {
        @Override
        public void run() {
            boolean open = service.getDeviceManager().isNightVisionOpen();
            AndroidUtil.writeToDevice(open ? 1 : 0, IRLightFile);
            Log.d(TAG, "InfraredLight:" + open);
            // Re-posts itself every 5000 ms, so the IR enable file follows the night-vision state
            // within about five seconds.
            service.getHandler().postDelayed(this, Time_InfraredLight);
        }
    }
}
