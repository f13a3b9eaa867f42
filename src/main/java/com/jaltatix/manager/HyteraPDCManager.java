/*
 * Connects a Hytera device's call API to PocService. init fetches the HytCallApi through
 * SDKManager, passing this object as the connection listener, and attaches a phone-state listener.
 * In that listener, the PTT button starts talking only when the API allows a call and ends it on
 * every release, and a long press of the top button sends SOS data; the other callbacks only log.
 * A connection result of 0 registers the app with the API. setTitle, setCallStateRunning and
 * setCallStateIdle forward to the API once it exists.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.hytera.api.SDKException;
import com.hytera.api.SDKManager;
import com.hytera.api.base.common.CallManager;
import com.hytera.call.listener.HyteraPhoneStateListener;
import com.hytera.callapi.HytCallApi;

public class HyteraPDCManager implements CallManager.CallManagerConnectStateListener {
    private static final String TAG = HyteraPDCManager.class.getSimpleName();
    public static HyteraPDCManager instance;
    public HytCallApi callApi;
    public PocService service;

    /**
     * Lazily created singleton; later getInstance arguments are ignored.
     */
    public static HyteraPDCManager getInstance(PocService pocService) {
        if (instance == null) {
            instance = new HyteraPDCManager(pocService);
        }
        return instance;
    }

    private HyteraPDCManager(PocService pocService) {
        service = pocService;
    }

    public void init() {
        try {
            Log.i(TAG, "init");
            // The connection result arrives at onApiConnectResult on this object, which needs
            // callApi to be set before it can register.
            callApi = SDKManager.getCommonManager(service).getCallManager(this);
            callApi.addHyteraPhoneStateListener(new HyteraPhoneStateListener() {

                @Override
                public void hangUp() {
                    Log.i(TAG, "hangUp");
                }

                @Override
                public void onPTT(boolean pressed) {
                    Log.i(TAG, "onPTT：" + pressed);
                    if (pressed) {
                        // The API is marked running before OnStartPtt, and only when it allows a
                        // call; otherwise the press is ignored.
                        boolean allowed = callApi.isAllowedInitiateCall(0);
                        Log.i(TAG, "allowed：" + allowed);
                        if (allowed) {
                            callApi.setCallStateRunning(0);
                            service.OnStartPtt();
                        }
                    } else {
                        // Release ends talking and idles the API even when the press was refused.
                        service.OnEndPtt();
                        callApi.setCallStateIdle();
                    }
                }

                @Override
                public void onTopButton(boolean pressed) {
                    Log.i(TAG, "onTopButton：" + pressed);
                }

                @Override
                public void onTopButtonLongClick() {
                    Log.i(TAG, "onTopButtonLongClick");
                    service.sendSOSData();
                }

                @Override
                public void onTopButtonShortClick() {
                    Log.i(TAG, "onTopButtonShortClick");
                }

                @Override
                public void onSetDefaultContact(String result) {
                    Log.i(TAG, "onSetDefaultContact：" + result);
                }

                @Override
                public void onChannelButtonChanged(boolean pressed) {
                    Log.i(TAG, "onChannelButtonChanged：" + pressed);
                }

                @Override
                public void onIncomingCall() {
                    Log.i(TAG, "onIncomingCall");
                }

                @Override
                public void onCallEnd() {
                    Log.i(TAG, "onCallEnd");
                }

                @Override
                public void onNBRssiChange(int rssi) {
                    Log.i(TAG, "onNBRssiChange：" + rssi);
                }

                @Override
                public void onNewCallSetup(String callId) {
                    Log.i(TAG, "onNewCallSetup：" + callId);
                }
            });
        } catch (SDKException e) {
            Log.e(TAG, "初始化失败");
        }
    }

    @Override
    public void onApiConnectResult(int result) {
        // Any result other than 0 is only logged; a 0 that arrives while callApi is still null
        // skips registration.
        if (result == 0) {
            if (callApi != null) {
                Log.i(TAG, "setRegisterStatus");
                callApi.setRegisterStatus(true);
            }
        } else {
            Log.e(TAG, "服务绑定失败");
        }
    }

    @Override
    public void onApiDisconnected(int state) {
        Log.i(TAG, "onApiDisconnected：" + state);
    }

    /**
     * Does nothing until init has obtained callApi.
     */
    public void setTitle(String title) {
        if (callApi != null) {
            Log.i(TAG, "setPocContactName：" + title);
            callApi.setPocContactName(title);
        }
    }

    public void setCallStateRunning() {
        if (callApi != null) {
            Log.i(TAG, "setCallStateRunning");
            callApi.setCallStateRunning(0);
        }
    }

    public void setCallStateIdle() {
        if (callApi != null) {
            Log.i(TAG, "setCallStateIdle");
            callApi.setCallStateIdle();
        }
    }


}
