// Stand-in for the Bozhou PoC-H11 mode SDK (not available here): there is no mode service on this
// host, so no mode is known (getCurrentMode() is null) and no mode change is ever reported; a
// registered listener is kept until it is unregistered.
package com.bozhou.mode;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ModeManager {
    private static ModeManager instance;
    private final List<ModeListener> listeners = new ArrayList<>();

    public enum Mode {
        SINGLE_PRIVATE,
        SINGLE_PUBLIC
    }

    public interface ModeListener {
        void onModeChanged(Mode mode);
    }

    private ModeManager() {
    }

    public static synchronized ModeManager getInstance() {
        if (instance == null) {
            instance = new ModeManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void registerListener(ModeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(ModeListener listener) {
        listeners.remove(listener);
    }

    public Mode getCurrentMode() {
        return null;
    }
}
