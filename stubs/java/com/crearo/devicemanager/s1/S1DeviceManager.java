// Stand-in for the Crearo DSJ-S1 device SDK (not available here): there is no such device on this
// host, so the instance's calls do nothing and the ADB confirmation is never skipped.
package com.crearo.devicemanager.s1;

public class S1DeviceManager {
    private static S1DeviceManager instance;

    private S1DeviceManager() {
    }

    public static synchronized S1DeviceManager getInstance() {
        if (instance == null) {
            instance = new S1DeviceManager();
        }
        return instance;
    }

    public void skipAdbConfirm(boolean skip) {
    }

    public boolean isAdbConfirmSkiped() {
        return false;
    }

    public void setLed(int type, int flashingOn, int flashingOff) {
    }

    public void setInfraredBrightness(int brightness) {
    }

    public void setIRCutEnabled(boolean enabled) {
    }
}
