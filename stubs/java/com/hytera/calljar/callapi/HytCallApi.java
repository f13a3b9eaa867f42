// Stand-in for the Hytera PDC550 call library's call API (the library is not available here);
// only its connection listener is used.
package com.hytera.calljar.callapi;

public class HytCallApi {

    public interface HytCallApiConnectStateListener {
        void onApiConnected();

        void onApiConnectFailed();

        void onApiDisconnected();
    }
}
