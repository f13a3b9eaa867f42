// Stand-in for the Hytera PDC device SDK's key and call event listener (the SDK is not available
// here).
package com.hytera.call.listener;

public interface HyteraPhoneStateListener {
    void hangUp();

    void onPTT(boolean pressed);

    void onTopButton(boolean pressed);

    void onTopButtonLongClick();

    void onTopButtonShortClick();

    void onSetDefaultContact(String result);

    void onChannelButtonChanged(boolean pressed);

    void onIncomingCall();

    void onCallEnd();

    void onNBRssiChange(int rssi);

    void onNewCallSetup(String callId);
}
