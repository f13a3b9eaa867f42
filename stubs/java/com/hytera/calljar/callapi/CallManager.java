// Stand-in for the Hytera PDC550 call library's call manager (the library is not available here).
// There is no call service to connect to on this host: creating it reports onApiConnectFailed()
// to the given listener, PoC calls are never allowed, and the notifications do nothing. Added PTT
// listeners are kept until removed.
package com.hytera.calljar.callapi;

import android.content.Context;

import com.hytera.calljar.listener.IPttEventListener;

import java.util.ArrayList;
import java.util.List;

public class CallManager {
    private final List<IPttEventListener> pttEventListeners = new ArrayList<>();
    private final HytCallApi.HytCallApiConnectStateListener connectStateListener;

    public CallManager(Context context, HytCallApi.HytCallApiConnectStateListener connectStateListener) {
        this.connectStateListener = connectStateListener;
        if (connectStateListener != null) {
            connectStateListener.onApiConnectFailed();
        }
    }

    public void notifyPocConnected() {
    }

    public void notifyPocDisconnected() {
    }

    public void addPttEventListener(IPttEventListener listener) {
        if (listener != null && !pttEventListeners.contains(listener)) {
            pttEventListeners.add(listener);
        }
    }

    public void removePttEventListener(IPttEventListener listener) {
        pttEventListeners.remove(listener);
    }

    public boolean isPocAllowedInitiateCall(int callType) {
        return false;
    }

    public void notifyPocActivityStatus(boolean active) {
    }
}
