// Stand-in for the Rinlink/Huadean device SDK client (not available here). There is no such
// device on this host: initHda keeps the key callback, but no key event is ever reported, and the
// light, IR-cut and USB-disk calls do nothing.
package com.rinlink.huadean;

import android.content.Context;

import com.rinlink.huadean.key.KeyInterface;

public class HdaSdkClient {
    private static HdaSdkClient instance;
    private KeyInterface keyInterface;

    private HdaSdkClient() {
    }

    public static synchronized HdaSdkClient getInstance() {
        if (instance == null) {
            instance = new HdaSdkClient();
        }
        return instance;
    }

    public void initHda(Context context, String licensePath, KeyInterface keyInterface) {
        this.keyInterface = keyInterface;
    }

    public void hdaChangeUDiskModeApi(int mode) {
    }

    public void hdaSetIrdaLightApi(int brightness) {
    }

    public void hdaSetIrCutApi(int mode) {
    }

    public void hdaSetIndicatorLightApi(int index, boolean on) {
    }
}
