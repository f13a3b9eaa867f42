package com.jaltatix.manager;

import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * GPIO control of the ZW05 (the laser hangs on GPIO 27). Writes go to the exported GPIO node and
 * are skipped when the node is not there.
 */
public class ZW05Manager {
    private static final String TAG = ZW05Manager.class.getSimpleName();

    public static void GpioSetValue(int gpio, int value) {
        Log.i(TAG, "GpioSetValue:" + gpio + "," + value);
        AndroidUtil.writeToDevice(value, "/sys/class/gpio/gpio" + gpio + "/value");
    }

    /**
     * The IR light itself is switched by the shared ir-led node that DeviceManager writes right
     * after this call.
     */
    public static void openIRLight(boolean open) {
        Log.i(TAG, "openIRLight:" + open);
    }
}
