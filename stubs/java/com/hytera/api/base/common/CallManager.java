// Stand-in for the Hytera PDC device SDK's call manager (the SDK is not available here); only its
// connection listener is used.
package com.hytera.api.base.common;

public class CallManager {

    public interface CallManagerConnectStateListener {
        void onApiConnectResult(int result);

        void onApiDisconnected(int state);
    }
}
