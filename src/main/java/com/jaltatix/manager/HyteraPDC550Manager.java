/*
 * Connects the app to a Hytera device's DSP common manager and call API. init registers a
 * broadcast receiver for key events: for one key code, action 0 calls post on the SOS manager and
 * action 1 calls remove. It then builds a CallManager whose listener announces PoC and attaches
 * the PTT listener on connect, and detaches that listener on disconnect. The PTT listener starts
 * talking only when the call API allows it and reports PoC activity to the API. setLed forwards
 * LED settings to the common manager.
 */
package com.jaltatix.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.dsp.DspManager;
import android.dsp.common.CommonManager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;
import com.hytera.calljar.callapi.CallManager;
import com.hytera.calljar.callapi.HytCallApi;
import com.hytera.calljar.listener.IPttEventListener;

public class HyteraPDC550Manager {
    private static final String TAG = HyteraPDC550Manager.class.getSimpleName();
    public static HyteraPDC550Manager instance;
    public PocService service;
    public CallManager callManager;
    public CommonManager commonManager;
    public IPttEventListener pttEventListener;

    public static HyteraPDC550Manager getInstance(PocService pocService) {
        if (instance == null) {
            instance = new HyteraPDC550Manager(pocService);
        }
        return instance;
    }

    private HyteraPDC550Manager(PocService pocService) {
        service = pocService;
    }

    public void init() {
        Log.i(TAG, "init");
        try {
            // If the dsp_service lookup yields null, getCommonManager throws, and the catch leaves
            // the receiver unregistered and callManager null.
            DspManager dspManager = (DspManager) service.getSystemService("dsp_service");
            commonManager = dspManager.getCommonManager();

            IntentFilter filter = new IntentFilter();
            filter.addAction("key.intent.action.onkeyevent");
            service.registerReceiver(new BroadcastReceiver() {
                                         @Override
                                         public void onReceive(Context context, Intent intent) {
                                             // Missing extras default to -1, which matches no
                                             // branch, so such broadcasts are ignored.
                                             int keyCode = intent.getIntExtra("keycode", -1);
                                             int keyAction = intent.getIntExtra("action", -1);
                                             if (keyCode == 0x11D) {
                                                 if (keyAction == 0) {
                                                     service.getSOSManager().post();
                                                 } else if (keyAction == 1) {
                                                     service.getSOSManager().remove();
                                                 }
                                             }
                                         }
                                     },
                    filter);

            // Built before callManager so it already exists when onApiConnected adds it; its body
            // reads the callManager field assigned just below.
            pttEventListener = new IPttEventListener() {
                @Override
                public void onPttEvent(int pttType, int pttStatus) {
                    //pttStatus: ptt按键状态（1为按下，0为抬起）
                    if (pttStatus == 1) {
                        // Talking starts only when the platform allows a PoC call, and the
                        // platform is told PoC is active first. Release ends talking
                        // unconditionally and tells the platform PoC is no longer active.
                        if (callManager.isPocAllowedInitiateCall(1)) {
                            callManager.notifyPocActivityStatus(true);
                            // 执行业务代码（说话）
                            service.OnStartPtt();
                        }
                    } else if (pttStatus == 0) {
                        // 执行业务代码（停止说话）
                        service.OnEndPtt();
                        callManager.notifyPocActivityStatus(false);
                    }
                }
            };

            // 创建对象
            callManager = new CallManager(service, new HytCallApi.HytCallApiConnectStateListener() {
                @Override
                public void onApiConnected() {
                    // The connection is announced before the PTT listener is added.
                    callManager.notifyPocConnected();
                    // 注册ptt状态监听，监听物理PTT键信息
                    callManager.addPttEventListener(pttEventListener);
                }

                @Override
                public void onApiConnectFailed() {

                }

                @Override
                public void onApiDisconnected() {
                    callManager.notifyPocDisconnected();
                    // Removes the same pttEventListener instance that onApiConnected added.
                    callManager.removePttEventListener(pttEventListener);

                }
            });
        } catch (Exception e) {
            // Any failure is only logged; fields set before the failure keep their values.
            Log.e(TAG, "初始化失败");
        }
    }

    public void setLed(int type, int running, int flashingOn, int flashingOff, int timeout) {
        // init assigns callManager after commonManager, so a non-null callManager means
        // commonManager is set too.
        if (callManager != null) {
            // Types other than 1 send all timing values as 0; setLed(2, 5, 500, 500, 10) sends (0,
            // 2, 0, 0, 0, 0, 0).
            if (type!=1){
                running=0;
                flashingOn=0;
                flashingOff=0;
                timeout=0;
            }
            commonManager.HRCPP_Control_LED(
                    0,
                    type,
                    running,
                    flashingOn,
                    flashingOff,
                    timeout,
                    0);
        }
    }


}
