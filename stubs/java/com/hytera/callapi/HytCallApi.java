// Stand-in for the Hytera PDC device SDK's call API (the SDK is not available here). There is no
// call service to bind on this host: creating it reports a failed connection (result -1) to the
// given listener, calls are never allowed, and the state setters do nothing. Added event
// listeners are kept.
package com.hytera.callapi;

import android.content.Context;

import com.hytera.api.base.common.CallManager;
import com.hytera.call.listener.HyteraPhoneStateListener;

import java.util.ArrayList;
import java.util.List;

public class HytCallApi {
    private final List<HyteraPhoneStateListener> phoneStateListeners = new ArrayList<>();
    private final CallManager.CallManagerConnectStateListener connectStateListener;

    public HytCallApi(Context context, CallManager.CallManagerConnectStateListener connectStateListener) {
        this.connectStateListener = connectStateListener;
        if (connectStateListener != null) {
            connectStateListener.onApiConnectResult(-1);
        }
    }

    public void addHyteraPhoneStateListener(HyteraPhoneStateListener listener) {
        if (listener != null && !phoneStateListeners.contains(listener)) {
            phoneStateListeners.add(listener);
        }
    }

    public boolean isAllowedInitiateCall(int callType) {
        return false;
    }

    public void setCallStateRunning(int callType) {
    }

    public void setCallStateIdle() {
    }

    public void setPocContactName(String name) {
    }

    public void setRegisterStatus(boolean registered) {
    }
}
