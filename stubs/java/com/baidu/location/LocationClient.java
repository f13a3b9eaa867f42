// Stand-in for the Baidu location SDK's client (the SDK and its location service are not served):
// it keeps its options and started state and never reports a fix, so a registered listener is
// called only when a fix is handed to it directly.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private LocationClientOption locOption = new LocationClientOption();
    private boolean isStarted = false;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void start() {
        isStarted = true;
    }

    public void stop() {
        isStarted = false;
    }

    public void restart() {
        stop();
        start();
    }
}
