// Stand-in for the LLVision glasses SDK (not available here). Its glasses service does not
// exist on this host: init keeps the listener and reports the failure through its onError, the
// service never counts as connected, no glasses are listed, and asking for a client throws the
// GlassException the callers catch.
package com.llvision.glass3.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LLVisionGlass3SDK {
    private static LLVisionGlass3SDK instance;
    private ConnectionStatusListener connectionStatusListener;

    private LLVisionGlass3SDK() {
    }

    public static synchronized LLVisionGlass3SDK getInstance() {
        if (instance == null) {
            instance = new LLVisionGlass3SDK();
        }
        return instance;
    }

    public void init(Context context, ConnectionStatusListener listener) {
        connectionStatusListener = listener;
        if (listener != null) {
            listener.onError(-1, "glasses service not available");
        }
    }

    public void destroy() {
        connectionStatusListener = null;
    }

    public boolean isServiceConnected() {
        return false;
    }

    public List<IGlass3Device> getGlass3DeviceList() {
        return new ArrayList<>();
    }

    public Object getGlass3Client(int clientType) throws GlassException {
        throw new GlassException("glasses service not connected");
    }
}
