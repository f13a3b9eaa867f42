// Stand-in for the Hytera DSJ-HYTV5A1 parameter manager SDK (not available here). Its service
// does not exist on this host, so binding never connects (the connection is kept, but no callback
// comes) and the LED and motor calls do nothing.
package com.hytera.parametermanagersdk;

import android.content.Context;

public class ParameterManager {
    private PmServiceConnection serviceConnection;

    public interface PmServiceConnection {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    public ParameterManager(Context context) {
    }

    public void bindService(PmServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    public void setLedFlashingMode(int led, boolean flashing) {
    }

    public void setMotorState(boolean on) {
    }
}
