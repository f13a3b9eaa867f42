// Stand-in for the Meige auto SDK's hard-key service (Hytera devices; not available here). There
// is no key service on this host, so no key event is ever reported; a registered listener is kept
// until it is unregistered.
package com.meige.autosdk.hardkey;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class HardKeyManager {
    private static HardKeyManager instance;
    private final List<HardKeyListener> listeners = new ArrayList<>();

    public interface HardKeyListener {
        void onHardKeyEvent(int keyCode, int action);
    }

    private HardKeyManager() {
    }

    public static synchronized HardKeyManager getInstance() {
        if (instance == null) {
            instance = new HardKeyManager();
        }
        return instance;
    }

    public void registerHardKeyListener(HardKeyListener listener) throws RemoteException {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterHardKeyListener(HardKeyListener listener) throws RemoteException {
        listeners.remove(listener);
    }
}
