package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * SOS from a held key or button: post() on press, remove() on release. The SOS goes out once the
 * key has been held for Time_SendSOS, so a brief touch sends nothing.
 */
public class SendSOSManager {
    private static final String TAG = SendSOSManager.class.getSimpleName();
    private static final int Time_SendSOS = 2000;
    private static SendSOSManager instance;
    private PocService service;
    private SendSOSCallBack sendSOSCallBack = new SendSOSCallBack();

    private SendSOSManager(PocService service) {
        this.service = service;
    }

    public static SendSOSManager getInstance(PocService service) {
        if (instance == null) {
            instance = new SendSOSManager(service);
        }
        return instance;
    }

    public void post() {
        Log.i(TAG, "post");
        service.getHandler().removeCallbacks(sendSOSCallBack);
        service.getHandler().postDelayed(sendSOSCallBack, Time_SendSOS);
    }

    public void remove() {
        Log.i(TAG, "remove");
        service.getHandler().removeCallbacks(sendSOSCallBack);
    }

    class SendSOSCallBack implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "sendSOSData");
            service.sendSOSData();
        }
    }
}
